/*
 * Walks the order history in region 1. It starts empty, a new order opens without an ORDER extra,
 * and two orders saved straight into the recent proxy appear newest first once the drawer item
 * reloads the list. Roof, of region 1, is reopened and deleted from its menu. Lobby, of region 17,
 * opens read-only and is then deleted from its row's menu, leaving the placeholder.
 */
package com.belririx.solargard.order;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belririx.solargard.Host;
import com.belririx.solargard.ui.activity.main.DrawerItemKeys;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.RecentProxy;
import com.belririx.solargard.domain.vo.Order;
import com.belririx.solargard.domain.vo.Product;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.belririx.solargard.ui.neworder.NewOrderActivity;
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
 * Job: order history — placeholder, new order, the saved orders newest first, reopen (read-only when
 * from another region), delete from the order screen and from the row's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {

    @Test
    public void historyListsReopensAndDeletesOrders() throws Exception {
        MainActivity main = Orders.history(1);
        // An empty history shows the placeholder instead of the list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.placeHolder).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.list_order_history).getVisibility());

        Activity blank = Orders.newOrder(main);
        // A blank form is told apart by having no ORDER extra.
        assertFalse(blank.getIntent().hasExtra(Launcher.Extra.ORDER.name()));
        blank.finish();

        RecentProxy recent = (RecentProxy) Model.INSTANCE.getProxy("recent.proxy");
        recent.saveOrder(order("Lobby", 17));
        recent.saveOrder(order("Roof", 1));
        // Orders saved behind the screen show only after the drawer item reloads the history;
        // Roof, saved last, comes first.
        Host.tapDrawerItem(main, DrawerItemKeys.ITEM_ID_ORDER_FILM);
        RecyclerView list = main.findViewById(R.id.list_order_history);
        assertEquals("Roof\nLobby\n", Orders.rows(list));

        list.getChildAt(0).performClick();
        Activity reopened = Orders.opened(NewOrderActivity.class);
        assertEquals("Roof", ((TextView) reopened.findViewById(R.id.editOrderName)).getText().toString());
        // clickMenuItem returns true only when the screen handled the delete item.
        assertTrue(shadowOf(reopened).clickMenuItem(R.id.menu_delete));
        // After the result comes back, only Lobby is left.
        Orders.returnResult(main, reopened);
        assertEquals("Lobby\n", Orders.rows(list));

        // an order of another region is read-only
        list.getChildAt(0).performClick();
        Activity readOnly = Orders.opened(NewOrderActivity.class);
        // Joined with || so either field being enabled fails.
        assertFalse(readOnly.findViewById(R.id.editOrderName).isEnabled() || readOnly.findViewById(R.id.editComments).isEnabled());
        assertEquals(View.GONE, readOnly.findViewById(R.id.btnAddProduct).getVisibility());
        readOnly.findViewById(R.id.btnSubmit).performClick();
        // Submitting explains that the order belongs to another region instead of confirming.
        assertEquals(readOnly.getString(R.string.new_product_other_region_message), Host.dialogMessage());
        ((RecyclerView) readOnly.findViewById(R.id.productRv)).getChildAt(0).performClick();
        // Tapping a product in a read-only order starts no details screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        readOnly.finish();

        list.getChildAt(0).performLongClick();
        Orders.popupChoose("Delete");
        assertEquals(View.VISIBLE, main.findViewById(R.id.placeHolder).getVisibility());
        // Deleting the row removes the order from storage too, not only from the list.
        assertTrue(recent.getOrderHistory().isEmpty());
    }

    private static Order order(String name, long regionId) {
        ProductProxy products = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
        Order order = new Order();
        order.setOrderName(name);
        order.setRegionId(regionId);
        // Each test order holds two of the SV20-48 film, looked up through the product proxy by
        // barcode.
        order.addProduct(new Product(products.getFilmByBarcode("SV20-48"), 2, products.getValidFilmDetailsForBarcode("SV20-48")));
        return order;
    }
}
