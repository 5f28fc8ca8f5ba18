/*
 * Follows one film, Neutral 35, from the search list into product details in region 1. Its three
 * widths are listed, an empty, zero or oversized amount is refused, 12 is accepted, and the
 * product is added at the 60 in width. The result goes from details to the picker and on to the
 * form, whose row must show it. Reopening that row restores the width and amount, and back closes
 * with RESULT_CODE_CLOSE.
 */
package com.belririx.solargard.order;

import android.app.Activity;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.belririx.solargard.Host;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.belririx.solargard.ui.productdetails.ProductDetailsActivity;
import com.belririx.solargard.ui.view.EnhancedEditText;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: product details — the film's widths, the amount checked, the product added to the order. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

    @Test
    public void widthAndAmountAreChosenAndAddedToTheOrder() throws Exception {
        MainActivity main = Orders.history(1);
        Activity form = Orders.newOrder(main);
        Activity picker = Orders.picker(form);
        shadowOf(picker).clickMenuItem(R.id.menu_search);
        Orders.row((RecyclerView) picker.findViewById(R.id.productRv), "Neutral 35").performClick();

        Activity details = Orders.opened(ProductDetailsActivity.class);
        // fields ends each text with |, which is removed here.
        assertEquals("Neutral 35", Orders.fields(details, R.id.txtName).replace("|", ""));
        Spinner widths = details.findViewById(R.id.spinWidth);
        assertEquals("Polyester\n36 in\n|Polyester\n48 in\n|Polyester\n60 in\n|", spinnerTexts(widths));
        EnhancedEditText amount = details.findViewById(R.id.editAmount);
        // The amount starts empty, which fails validation, and adding then shows the fields
        // prompt.
        assertFalse(amount.isValueValid());
        details.findViewById(R.id.btnAddProduct).performClick();
        assertEquals(details.getString(R.string.someOfTheFieldAreNotFilledOrWrongFormat), Host.dialogMessage());
        Host.type(details, R.id.editAmount, "0");
        assertFalse(amount.isValueValid());
        // Eleven digits are refused as well as zero.
        Host.type(details, R.id.editAmount, "99999999999");
        assertFalse(amount.isValueValid());
        Host.type(details, R.id.editAmount, "12");
        assertTrue(amount.isValueValid());
        // Index 2 is the 60 in width; the order row shows it as 60in.
        widths.setSelection(2);
        Host.settle();
        details.findViewById(R.id.btnAddProduct).performClick();
        // A valid add finishes details, but its result still has to be handed on twice below.
        assertTrue(details.isFinishing());
        Orders.returnResult(picker, details);
        Orders.returnResult(form, picker);
        RecyclerView products = form.findViewById(R.id.productRv);
        assertEquals("Neutral 35\n60in\n12\n", Orders.rows(products));

        products.getChildAt(0).performClick();
        Activity again = Orders.opened(ProductDetailsActivity.class);
        // Reopening restores the chosen width at position 2.
        assertEquals(2, ((Spinner) again.findViewById(R.id.spinWidth)).getSelectedItemPosition());
        assertEquals("12|", Orders.fields(again, R.id.editAmount));
        again.onBackPressed();
        assertEquals(ProductDetailsActivity.RESULT_CODE_CLOSE, shadowOf(again).getResultCode());
    }

    private static String spinnerTexts(Spinner spinner) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Builds each item's own view, not its dropdown view, and adds its texts followed by
            // |.
            texts.append(Host.texts(spinner.getAdapter().getView(i, null, spinner))).append('|');
        }
        return texts.toString();
    }
}
