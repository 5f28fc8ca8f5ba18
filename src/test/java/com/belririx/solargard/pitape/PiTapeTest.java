/*
 * Drives the PI tape screens through Robolectric. One test filters the product list by type and
 * family, searches it, opens a film in the roll-length calculator, checks a valid and a too-small
 * circumference, and then opens the help screen. The other launches the calculator straight from a
 * catalogue film and checks its length and area against the roll formula under millimetre and inch
 * settings. Host.settle follows every input so that posted UI work runs before an assertion reads
 * a view.
 */
package com.belririx.solargard.pitape;

import android.app.Activity;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.activity.RollLengthInfoActivity;
import com.belririx.solargard.ui.activity.main.DrawerItemKeys;
import com.belririx.solargard.ui.pitape.calculator.PiTapeCalculatorActivity;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static com.belririx.solargard.library.LibraryTest.click;
import static com.belririx.solargard.library.LibraryTest.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PI tape: film search, the roll-length calculator and the roll length info screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PiTapeTest {

    @Test
    public void filterAFilmThenCalculateItsRollLength() throws Exception {
        // The activity showing the PI tape drawer item; its spinners, product list and status line
        // are all looked up on it by id.
        Activity main = Host.openDrawerItem(1, DrawerItemKeys.ITEM_ID_PI_TAPE);
        Spinner types = main.findViewById(R.id.spinProductType);
        // Spinner positions depend on the bundled catalogue; the assertions below pin what they
        // select, with Clear Safety 8 mil listed and Neutral 35 filtered out.
        types.setSelection(1);
        Host.settle();
        Spinner families = main.findViewById(R.id.spinFamily);
        families.setSelection(2);
        Host.settle();
        assertEquals("Filtered products", ((TextView) main.findViewById(R.id.txtStatus)).getText().toString());
        assertNotNull(label(main.findViewById(R.id.productRv), "Clear Safety 8 mil"));
        assertNull(label(main.findViewById(R.id.productRv), "Neutral 35"));

        // The search action expands a search view whose first child is used as its text field;
        // typing FROST must switch the status line from the filter text to Search results.
        shadowOf(main).clickMenuItem(R.id.menu_search);
        Host.settle();
        ((EditText) ((android.view.ViewGroup) main.findViewById(R.id.searchView)).getChildAt(0)).setText("FROST");
        Host.settle();
        assertEquals("Search results", ((TextView) main.findViewById(R.id.txtStatus)).getText().toString());
        // label finds the list row showing that text; clicking it starts the calculator, which
        // Host.next returns.
        click(label(main.findViewById(R.id.productRv), "White Frost (Frost)"));
        Activity calculator = Host.next();

        assertEquals("White Frost", text(calculator, R.id.txtName));
        ((EditText) calculator.findViewById(R.id.editCircumference)).setText("40");
        Host.settle();
        // The length text doubles as the failure message, so a wrong colour shows what was
        // displayed; stripping digits and dots must leave just the unit " ft".
        assertEquals(text(calculator, R.id.txtLength), Color.WHITE, ((TextView) calculator.findViewById(R.id.txtLength)).getCurrentTextColor());
        assertEquals(" ft", text(calculator, R.id.txtLength).replaceAll("[0-9.]", ""));
        ((EditText) calculator.findViewById(R.id.editCircumference)).setText("5");
        // A circumference of 5 gives no length: the field holds the error message in red instead
        // of a number.
        Host.settle();
        assertEquals("The circumference entered is too small for this roll.", text(calculator, R.id.txtLength));
        assertEquals(Color.RED, ((TextView) calculator.findViewById(R.id.txtLength)).getCurrentTextColor());

        // The help item is clicked through the main activity's menu, and the next started activity
        // must be the info screen.
        shadowOf(main).clickMenuItem(R.id.menu_roll_length_help);
        Activity info = Host.next();
        assertEquals(RollLengthInfoActivity.class, info.getClass());
        assertEquals("Info", info.getTitle().toString());
    }

    @Test
    public void rollLengthAndAreaInMillimetresAndInches() throws Exception {
        Activity host = Host.openDrawerItem(1, DrawerItemKeys.ITEM_ID_PI_TAPE);
        // Neutral 35, 48 in wide (1219.2 mm): 0.1 mm film on a 76 mm core
        double width = 1219.2, thickness = 0.1, core = 76;

        Settings.setMeasurementUnits(MeasurementUnits.MM);
        Activity calculator = calculate(host, "1000");
        // Film area on the roll is the annulus between the outer diameter C/π and the core,
        // divided by thickness; for C = 1000 mm that is π/4 × (101321.2 − 5776) / 0.1 ≈ 750401 mm,
        // shown as about 750.40 m, and times 1219.2 mm width about 914.89 m².
        double lengthMm = Math.PI / 4 * (Math.pow(1000 / Math.PI, 2) - core * core) / thickness;
        assertEquals(lengthMm / 1000, number(calculator, R.id.txtLength), 0.001);
        assertEquals(lengthMm * width / 1e6, number(calculator, R.id.txtArea), 0.001);
        assertEquals("(m)", text(calculator, R.id.txtMeasure));

        Settings.setMeasurementUnits(MeasurementUnits.INCH);
        calculator = calculate(host, "40");
        // The same formula in millimetres with 40 in taken as 1016 mm, converted back to inches;
        // the screen shows feet (÷12) and square feet (÷144), checked to 0.01.
        double lengthIn = Math.PI / 4 * (Math.pow(40 * 25.4 / Math.PI, 2) - core * core) / thickness / 25.4;
        assertEquals(lengthIn / 12, number(calculator, R.id.txtLength), 0.01);
        assertEquals(lengthIn * width / 25.4 / 144, number(calculator, R.id.txtArea), 0.01);
        assertEquals("(ft²)", text(calculator, R.id.txtMeasureSq));
    }

    /** Opens the calculator for Neutral 35 and its second width, then types the circumference. */
    private static Activity calculate(Activity host, String circumference) {
        // get(0) assumes the film lookup for id 101 returns at least one film; each call launches
        // a new calculator, so the units set just before apply to it.
        PiTapeCalculatorActivity.launch(host, ((ProductProxy) Model.INSTANCE.getProxy("product.proxy"))
                .getValidFilmsWithDetails(Collections.singletonList(101L)).get(0));
        Activity calculator = Host.next();
        ((Spinner) calculator.findViewById(R.id.spinWidth)).setSelection(1);
        ((EditText) calculator.findViewById(R.id.editCircumference)).setText(circumference);
        // Settles before returning so the length and area fields are filled when read.
        Host.settle();
        return calculator;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes the text before the first space as the number, so "750.40 m" gives 750.40; an error
     * message in the field makes parseDouble throw.
     */
    private static double number(Activity activity, int id) {
        return Double.parseDouble(text(activity, id).split(" ")[0]);
    }
}
