/*
 * Pins when the forms count as complete. CustomerBuildingInfo.isFull is checked against whichever
 * region is current at call time: the same object fails region 1's zip rule and passes after
 * switching to region 17. Its boolean argument adds the state length check. The EMEA variant takes
 * the phone pattern as an argument and also needs a building age. The glass form is then driven
 * through its screen with millimetre units, where a non-whole width blocks the Next button.
 */
package com.belririx.solargard.approval;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.ApprovalProxy;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.CustomerBuildingInfo;
import com.belririx.solargard.domain.vo.CustomerBuildingInfoEmea;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.activity.GlassWindowInfoActivity;
import com.belririx.solargard.ui.activity.OutdoorShadingActivity;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forms are built and checked directly, so only the glass form needs an activity started.
 */
@RunWith(RobolectricTestRunner.class)
public class FormRulesTest {

    /**
     * When the customer form (both variants) and the glass form count as complete: the current
     * region's zip pattern and state length, positive counts and areas, the EMEA phone pattern and
     * building age, and a glass size of whole millimetres.
     */
    @Test
    public void customerAndGlassFormsAreFullOnlyWhenValid() throws Exception {
        // The app is launched before a region is chosen, and every check below depends on that
        // region.
        Host.launch();
        Host.chooseRegion(1);
        CustomerBuildingInfo usa = new CustomerBuildingInfo();
        usa.setCustomerName("Ann Lee");
        usa.setAddress("5 Bay Rd");
        usa.setCity("Oakland");
        usa.setState("CA");
        usa.setZip("94607-1234");
        usa.setInstallInfo("Silver 20");
        // A building age of 0 is accepted for this form.
        usa.setBuildingAge(0);
        usa.setNumberOfWindows("40");
        usa.setTotalSquareMeter("350.5");
        // With true the state must pass the length rule, so "C" fails below. With false, the same
        // object passes.
        assertTrue(usa.isFull(true));
        usa.setState("C");
        assertFalse(usa.isFull(true));
        assertTrue(usa.isFull(false));
        // A window count of "2.5" is not a whole number and fails. A total area of "0" fails too,
        // because the area must be positive.
        usa.setNumberOfWindows("2.5");
        assertFalse(usa.isFull(false));
        usa.setNumberOfWindows("40");
        usa.setTotalSquareMeter("0");
        assertFalse(usa.isFull(false));
        usa.setTotalSquareMeter("350.5");
        // A UK-style postcode does not match region 1's zip pattern.
        usa.setZip("WC2N 5DU");
        assertFalse(usa.isFull(false));
        Host.chooseRegion(17);
        // The object is unchanged; only the region moved, so the zip rule is looked up when isFull
        // runs.
        assertTrue(usa.isFull(false));

        // The pattern allows an optional leading plus, then 6 to 20 digits or spaces. "+44 20 7946
        // 0123" fits it, while "020-7946-0123" fails on the hyphens.
        String phone = "^\\+?[0-9 ]{6,20}$";
        CustomerBuildingInfoEmea europe = new CustomerBuildingInfoEmea();
        europe.setCustomerName("Ann Lee");
        europe.setCustomerPhone("+44 20 7946 0123");
        europe.setCustomerAddress("5 Strand");
        europe.setCustomerCity("London");
        europe.setCustomerCountry("United Kingdom");
        europe.setZip("WC2N 5DU");
        europe.setInstallInfo("Neutral 35");
        europe.setTotalWindowArea("120");
        // This fails only because no building age has been set yet; setting it to 0 is enough to
        // pass.
        assertFalse(europe.isFull(false, phone));
        europe.setBuildingAge(0);
        assertTrue(europe.isFull(false, phone));
        europe.setCustomerPhone("020-7946-0123");
        assertFalse(europe.isFull(false, phone));

        // The region is set back to 1 and units to millimetres before the glass screen starts.
        // Window type 3 is put on the approval proxy first, so the screen opens with it already
        // chosen.
        Host.chooseRegion(1);
        Settings.setMeasurementUnits(MeasurementUnits.MM);
        ProductProxy products = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
        ((ApprovalProxy) Model.INSTANCE.getProxy("proxy.approval")).setWindowType(products.getWindowTypeById(3));
        Activity glass = Host.start(new Intent(RuntimeEnvironment.getApplication(), GlassWindowInfoActivity.class));
        Scene.frame();
        // The width hint follows the measurement units setting.
        assertEquals("mm", ((android.widget.EditText) glass.findViewById(R.id.editWidth)).getHint().toString());
        // The colour spinner offers a single entry for window type 3.
        assertEquals(1, ((Spinner) glass.findViewById(R.id.spinColor)).getCount());
        // A width of 0.5 mm is not a whole millimetre, so Next shows the incomplete-form dialog
        // and starts nothing.
        Host.type(glass, R.id.editWidth, "0.5", R.id.editHeight, "900");
        Scene.click(glass, R.id.button_next);
        assertEquals(glass.getString(R.string.pleaseCompleteAllFields), Host.dialogMessage());
        assertNull(shadowOf(glass).getNextStartedActivity());
        // A whole width of 600 lets Next open the outdoor shading screen.
        Host.type(glass, R.id.editWidth, "600");
        Scene.click(glass, R.id.button_next);
        assertEquals(OutdoorShadingActivity.class.getName(), shadowOf(glass).getNextStartedActivity().getComponent().getClassName());
    }
}
