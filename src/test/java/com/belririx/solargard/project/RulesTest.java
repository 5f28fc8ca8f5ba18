/*
 * Checks two rules against the app's own code under Robolectric. The first is PriceHelper's window
 * price and ProjectPriceCalculator's totals, with discount and tax given either as a percent or as
 * an amount. The second is CutMapGenerator's packing. The packing check stores one project through
 * Estimates, wraps its windows in one WindowGroup and asserts that each placed copy keeps the
 * spacing from the map's edges and twice the spacing from every other copy.
 */
package com.belririx.solargard.project;

import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.cutmap.CutMap;
import com.belririx.solargard.domain.cutmap.CutMapWindow;
import com.belririx.solargard.domain.cutmap.WindowData;
import com.belririx.solargard.domain.cutmap.WindowGroup;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.OtherPricing;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.ui.feature.cutmap.packing.CutMapGenerator;
import com.belririx.solargard.ui.util.ProjectPriceCalculator;
import com.belririx.solargard.utils.PriceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules under the estimates: prices with discount and tax, and the cut-map packing. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Tolerance for float totals and for the packing comparisons, so rounding in the last digits
     * does not fail an assertion.
     */
    private static final float EPS = 0.001f;

    @Test
    public void windowPriceAndDiscountTaxAsPercentOrAmount() throws Exception {
        Estimates.data();
        OtherPricing pricing = new OtherPricing();
        pricing.setLadderCharges(5);
        pricing.setSealantAttachment(1);
        pricing.setFilmRemoval(2);
        pricing.setFrenchPanePremium(10);
        // 24 x 36 in = 6 sq ft, 10 ft of edge
        Window window = new Window();
        window.setWidth(24);
        window.setHeight(36);
        window.setQuantity(2);
        // Plain case: 2 copies x 6 sq ft x 10 = 120, with no extras.
        assertEquals(120f, PriceHelper.calculatePrice(window, pricing, 10f), EPS);
        window.setLadder(true);
        window.setSealant(true);
        window.setFilmRemoval(true);
        window.setFrenchPane(true);
        // (10 film + 1 French pane + 5 ladder + 2 removal) x 12 sq ft + 1 x 10 ft x 2
        assertEquals(236f, PriceHelper.calculatePrice(window, pricing, 10f), EPS);

        Project project = Estimates.project("Totals", 1, Estimates.films().get(0), 24, 36, 1);
        project.setScafolding(20);
        project.setDiscountPercentFloat(10);
        project.setTaxPercentFloat(5);
        ProjectPriceCalculator percent = new ProjectPriceCalculator(project, new OtherPricing());
        assertEquals(60, percent.calculateTotal(), EPS);
        assertEquals(56.7, percent.calculateSubTotal(), EPS); // 60 - 6 + 5% of 54
        // Scaffolding is added after discount and tax: 56.7 + 20 = 76.7.
        assertEquals(76.7, percent.calculateGrandTotal(), EPS);
        // Percents are zeroed, so only the currency amounts apply below.
        project.setDiscountPercentFloat(0);
        project.setDiscountCurrency(15);
        project.setTaxPercentFloat(0);
        project.setTaxCurrency(4);
        ProjectPriceCalculator amount = new ProjectPriceCalculator(project, new OtherPricing());
        // 60 - 15 discount + 4 tax = 49.
        assertEquals(49, amount.calculateSubTotal(), EPS);
        // 49 + 20 scaffolding = 69.
        assertEquals(69, amount.calculateGrandTotal(), EPS);
    }

    @Test
    public void packsWithoutOverlapWithinFilmWidthIncludingRoundingCase() throws Exception {
        Estimates.data();
        // inches on a 72 in (1828.8 mm) film: float rounding once walked past the skyline's last node
        pack(0.5f, 1828.8f, 32.99f, 12.27f, 1, 22.15f, 28.79f, 1, 37.01f, 40.83f, 1);

        // Places are then checked in millimetres, so the spacing of 13 below is in mm.
        Settings.setMeasurementUnits(MeasurementUnits.MM);
        // A fixed seed gives the same 15 windows on every run.
        Random random = new Random(7);
        float[] sizes = new float[3 * 15];
        for (int i = 0; i < sizes.length; i += 3) {
            // Sizes of 100 to 1299 mm are turned into inches, the unit pack takes.
            sizes[i] = (100 + random.nextInt(1200)) / 25.4f;
            sizes[i + 1] = (100 + random.nextInt(1200)) / 25.4f;
            // Quantity is 1 to 3.
            sizes[i + 2] = 1 + random.nextInt(3);
        }
        pack(13, 1219.2f, sizes);
    }

    /** Packs the windows (width, height in inches, quantity, ...) in one group; checks the places in display units. */
    private static void pack(float spacing, float filmWidthMm, float... sizes) {
        Project project = Estimates.project("Packing", 1, Estimates.films().get(0), sizes);
        List<WindowData> data = new ArrayList<>();
        int copies = 0;
        for (Window window : Estimates.projects().getAllRoomsWithWindowsByProjectId(project.getId()).get(0).getWindows()) {
            // WindowData indexes run from 1 in list order.
            data.add(new WindowData("W", "W", data.size() + 1, window.getId()));
            // Each copy is placed separately, so the expected count is the sum of the quantities,
            // not the number of windows.
            copies += (int) window.getQuantity();
        }
        List<WindowGroup> groups = new ArrayList<>();
        groups.add(new WindowGroup("Group 1", 1, data));

        CutMap map = CutMapGenerator.generateCutMapFor(spacing, filmWidthMm, groups);
        List<CutMapWindow> placed = map.getWindows();
        assertEquals(copies, placed.size());
        for (int i = 0; i < placed.size(); i++) {
            // x runs along the roll, y across the film
            CutMapWindow a = placed.get(i);
            // The spacing must fit above the top edge.
            assertTrue(a.toString(), a.getOrigin().y - spacing >= -EPS);
            // The copy plus spacing must end within the map's height.
            assertTrue(a.toString(), a.getOrigin().y + a.getHeight() + spacing <= map.getHeight() + EPS);
            // The copy plus spacing must end within the map's width.
            assertTrue(a.toString(), a.getOrigin().x + a.getWidth() + spacing <= map.getWidth() + EPS);
            for (int j = i + 1; j < placed.size(); j++) {
                CutMapWindow b = placed.get(j);
                // Two copies must be apart along x or along y by at least twice the spacing, each
                // keeping its own margin.
                assertTrue(a + " / " + b, a.getOrigin().x + a.getWidth() + 2 * spacing <= b.getOrigin().x + EPS
                        || b.getOrigin().x + b.getWidth() + 2 * spacing <= a.getOrigin().x + EPS
                        || a.getOrigin().y + a.getHeight() + 2 * spacing <= b.getOrigin().y + EPS
                        || b.getOrigin().y + b.getHeight() + 2 * spacing <= a.getOrigin().y + EPS);
            }
        }
    }
}
