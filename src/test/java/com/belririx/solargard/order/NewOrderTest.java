/*
 * Runs one order end to end in region 1. An earlier order is saved straight into the recent proxy,
 * the history is reloaded, and a new form is checked for the dealer's own address and phone. After
 * the customer fields are filled, two products are added, the first is edited and the second
 * deleted. Submitting and confirming starts a chooser whose mail intent is checked for recipient,
 * subject and PDF text. Last, the form's result returns to the history, which must list the new
 * order above the older one with its fields saved.
 */
package com.belririx.solargard.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belririx.solargard.Host;
import com.belririx.solargard.ui.activity.main.DrawerItemKeys;
import com.belririx.solargard.domain.RecentProxy;
import com.belririx.solargard.domain.vo.Order;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.belririx.solargard.ui.productdetails.ProductDetailsActivity;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: new order — dealer info filled in, the customer and shipping fields, products added, edited
 * and deleted; submitting e-mails the order PDF and keeps the order at the top of the history.
 */
@RunWith(RobolectricTestRunner.class)
public class NewOrderTest {

    @Test
    public void filledOrderIsMailedAsPdfAndKeptOnTop() throws Exception {
        MainActivity main = Orders.history(1);
        RecentProxy recent = (RecentProxy) Model.INSTANCE.getProxy("recent.proxy");
        Order older = new Order();
        older.setOrderName("Lobby");
        recent.saveOrder(older);
        // Tapping the drawer item again reloads the history, so it includes the order saved above.
        Host.tapDrawerItem(main, DrawerItemKeys.ITEM_ID_ORDER_FILM);
        Activity form = Orders.newOrder(main);
        assertEquals("1 Main St|Springfield|IL|62701|(555) 123-4567|", Orders.fields(form,
                R.id.editAddress, R.id.editCity, R.id.editState, R.id.editZip, R.id.editPhone));

        Host.type(form, R.id.editOrderName, "Roof");
        Host.type(form, R.id.editName, "Sam Lee");
        Host.type(form, R.id.editAddress, "9 Elm Rd");
        Host.type(form, R.id.editCity, "Oakland");
        Host.type(form, R.id.editState, "CA");
        Host.type(form, R.id.editZip, "94607");
        EditText phone = form.findViewById(R.id.editPhone);
        phone.setText("");
        // Digits go in one at a time so the phone formatter runs on every keystroke, turning
        // 5559876543 into (555) 987-6543.
        for (char digit : "5559876543".toCharArray()) {
            phone.getText().append(digit);
        }
        assertEquals("(555) 987-6543", phone.getText().toString());
        Host.type(form, R.id.editEmail, "sam@example.com");
        ((Spinner) form.findViewById(R.id.spinShippingMethod)).setSelection(2);
        Host.type(form, R.id.editComments, "Leave at dock 4");

        // Width index 1 is 60in for Silver 20 and index 0 is 48in for White Frost, as the rows
        // show.
        Orders.addProduct(form, "Silver 20 (Solar Control)", 1, "3");
        Orders.addProduct(form, "White Frost (Frost)", 0, "1");
        RecyclerView products = form.findViewById(R.id.productRv);
        assertEquals("Silver 20\n60in\n3\nWhite Frost\n48in\n1\n", Orders.rows(products));
        // Reopening the first row and typing 4 replaces its amount of 3 rather than adding a
        // second row.
        products.getChildAt(0).performClick();
        Activity details = Orders.opened(ProductDetailsActivity.class);
        Host.type(details, R.id.editAmount, "4");
        details.findViewById(R.id.btnAddProduct).performClick();
        Orders.returnResult(form, details);
        // A long click opens the row's popup menu; popupChoose taps Delete in the newest window.
        products.getChildAt(1).performLongClick();
        Orders.popupChoose("Delete");
        assertEquals("Silver 20\n60in\n4\n", Orders.rows(products));

        form.findViewById(R.id.btnSubmit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the form is finishing, by which time the chooser has been started.
        Host.settleUntil(form::isFinishing);
        // The started activity is a chooser; the mail intent sits in its EXTRA_INTENT.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The recipient comes from service centre 2, which Orders.history selects for region 1.
        assertArrayEquals(new String[]{"west@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject holds the order number, the dealer's prefilled phone rather than the
        // customer's, and today's date as MM.dd.yyyy.
        assertEquals("Order 2 - (555) 123-4567 - " + new SimpleDateFormat("MM.dd.yyyy", Locale.ENGLISH).format(new Date()),
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // read as the mail app would (left open: closing a provider stream needs java.io opened to Robolectric)
        InputStream attachment = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(
                (Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // Only the first page is read, so every expected text, including the shipping method and
        // product line, must be on it.
        String pdf = PdfTextExtractor.getTextFromPage(new PdfReader(attachment.readAllBytes()), 1);
        for (String text : new String[]{"Glass Co", "Sam Lee", "9 Elm Rd", "Oakland", "CA", "94607", "(555) 987-6543",
                "Next Day Air", "Silver 20 (Solar Control) SV20 60in", "Leave at dock 4"}) {
            assertTrue(text + " in\n" + pdf, pdf.contains(text));
        }

        // The form's result reaches the history, which lists the new order first.
        Orders.returnResult(main, form);
        assertEquals("Roof\nLobby\n", Orders.rows((RecyclerView) main.findViewById(R.id.list_order_history)));
        Order saved = recent.getOrderHistory().get(0);
        // Shipping index 2 is saved as Next Day Air, the region id as 1, and the product with its
        // edited amount of 4.
        assertEquals("Roof|Sam Lee|(555) 987-6543|Next Day Air|1|4", saved.getOrderName() + "|" + saved.getName() + "|"
                + saved.getPhone() + "|" + saved.getShippingMethod() + "|" + saved.getRegionId() + "|" + saved.getProducts().get(0).getAmount());
    }
}
