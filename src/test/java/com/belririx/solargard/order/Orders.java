package com.belririx.solargard.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.ui.addproduct.AddProductActivity;
import com.belririx.solargard.ui.neworder.NewOrderActivity;
import com.belririx.solargard.ui.productdetails.ProductDetailsActivity;
import com.belririx.solargard.ui.activity.main.DrawerItemKeys;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.sg.R78A.SolarGardSolutions.R;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The path a dealer takes to the order screens, and the taps the order tests share. */
final class Orders {

    private Orders() {
    }

    /**
     * A dealer of the region (USA for region 1, else Germany) on the order history, with the
     * service centre the wizard picks and storage allowed (asked for on the first submit).
     */
    static MainActivity history(long regionId) throws IOException {
        MainActivity main = (MainActivity) Host.openDrawerItem(regionId, DrawerItemKeys.ITEM_ID_ORDER_FILM);
        Settings.setSelectedServiceCenterId(regionId == 1 ? 2 : 3);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return main;
    }

    /** Taps new order in the history. */
    static Activity newOrder(MainActivity history) {
        history.findViewById(R.id.button_new_order).performClick();
        return opened(NewOrderActivity.class);
    }

    /** Taps add product in the order form. */
    static Activity picker(Activity form) {
        form.findViewById(R.id.btnAddProduct).performClick();
        return opened(AddProductActivity.class);
    }

    /**
     * Picks a film in the add product screen's search list, then its width and amount in product
     * details; the product goes back to the order form.
     */
    static void addProduct(Activity form, String film, int width, String amount) {
        Activity picker = picker(form);
        shadowOf(picker).clickMenuItem(R.id.menu_search);
        row((RecyclerView) picker.findViewById(R.id.productRv), film).performClick();
        Activity details = opened(ProductDetailsActivity.class);
        ((Spinner) details.findViewById(R.id.spinWidth)).setSelection(width);
        Host.type(details, R.id.editAmount, amount);
        details.findViewById(R.id.btnAddProduct).performClick();
        returnResult(picker, details);
        returnResult(form, picker);
    }

    /** The texts of these fields, each followed by |. */
    static String fields(Activity screen, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(((TextView) screen.findViewById(id)).getText()).append('|');
        }
        return texts.toString();
    }

    /** Ends the called screen the way the system does: its result goes to the caller. */
    static void returnResult(Activity caller, Activity called) {
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        Host.settle();
    }

    /** The started activity, checked to be of this type, opened as the system would. */
    static Activity opened(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Host.next();
    }

    /** Taps the entry with this text in the popup menu shown last. */
    static void popupChoose(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        View popup = windows.getRootView(names[names.length - 1]);
        AdapterView<?> list = find(popup, AdapterView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(String.valueOf(((android.view.MenuItem) list.getItemAtPosition(i)).getTitle()))) {
                list.performItemClick(null, i, i);
            }
        }
        Host.settle();
    }

    /** The texts of the list's rows as laid out on the screen. */
    static String rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(Host.texts(list.getChildAt(i)));
        }
        return rows.toString();
    }

    /** The row of the list showing this text. */
    static View row(RecyclerView list, String text) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + rows(list));
    }

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
