/*
 * Checks that the order form validates fields by the current region's rules. Region 17's form
 * hides the state and takes a D-10115 zip; after switching to region 1, the state shows and zip,
 * phone and e-mail follow that region's patterns. Submitting is refused with a prompt and a red
 * add label until a product is added, and then the confirm dialog appears.
 */
package com.belririx.solargard.order;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belririx.solargard.Host;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.belririx.solargard.ui.view.EnhancedEditText;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The new order's rules: state only in ZIP regions, zip and phone by the region's patterns, e-mail, a product. */
@RunWith(RobolectricTestRunner.class)
public class NewOrderRulesTest {

    @Test
    public void fieldsAreCheckedByTheRegionRules() throws Exception {
        MainActivity main = Orders.history(17);
        Activity postalForm = form(main);
        assertEquals(View.GONE, postalForm.findViewById(R.id.editState).getVisibility());
        assertTrue(valid(postalForm, R.id.editZip, "D-10115"));
        // A five-digit zip with a five-digit extension is rejected in this region.
        assertFalse(valid(postalForm, R.id.editZip, "94607-12345"));
        Host.type(postalForm, R.id.editZip, "D-10115");
        Orders.addProduct(postalForm, "Neutral 35 (Solar Control)", 0, "1");
        postalForm.findViewById(R.id.btnSubmit).performClick();
        assertEquals(postalForm.getString(R.string.submit_order_confirm_message), Host.dialogMessage());
        // Closed before the region changes, so the next form opens under region 1.
        postalForm.finish();

        Host.chooseRegion(1);
        Activity zipForm = form(main);
        assertTrue(valid(zipForm, R.id.editState, "CA") && valid(zipForm, R.id.editZip, "94607-1234")
                && valid(zipForm, R.id.editEmail, "sam@example.com"));
        // Joined with || so any accepted bad value fails: an empty or three-letter state, a
        // four-digit or postal-style zip, an e-mail with no top-level domain, a foreign-format
        // phone.
        assertFalse(valid(zipForm, R.id.editState, "") || valid(zipForm, R.id.editState, "CAL")
                || valid(zipForm, R.id.editZip, "9460") || valid(zipForm, R.id.editZip, "D-10115")
                || valid(zipForm, R.id.editEmail, "sam@example") || valid(zipForm, R.id.editPhone, "+49 30 1234567"));
        // valid() leaves the last text typed in each field, so the good values are typed again
        // before submitting.
        Host.type(zipForm, R.id.editPhone, "(555) 987-6543");
        Host.type(zipForm, R.id.editState, "CA");
        Host.type(zipForm, R.id.editZip, "94607");
        Host.type(zipForm, R.id.editEmail, "sam@example.com");
        // With no product yet, the prompt shows and the add label turns red.
        zipForm.findViewById(R.id.btnSubmit).performClick();
        assertEquals(zipForm.getString(R.string.pleaseCompleteAllFields), Host.dialogMessage());
        assertEquals(ContextCompat.getColor(zipForm, R.color.red), ((TextView) zipForm.findViewById(R.id.txtAdd)).getCurrentTextColor());
        Orders.addProduct(zipForm, "Neutral 35 (Solar Control)", 0, "1");
        zipForm.findViewById(R.id.btnSubmit).performClick();
        assertEquals(zipForm.getString(R.string.submit_order_confirm_message), Host.dialogMessage());
    }

    /** A new order form with the fields that have no region rule filled in. */
    private static Activity form(MainActivity main) {
        Activity form = Orders.newOrder(main);
        Host.type(form, R.id.editOrderName, "Roof");
        Host.type(form, R.id.editName, "Sam Lee");
        return form;
    }

    private static boolean valid(Activity form, int field, String text) {
        // Types first, so the field's check runs on this text alone.
        Host.type(form, field, text);
        return ((EnhancedEditText) form.findViewById(field)).isValueValid();
    }
}
