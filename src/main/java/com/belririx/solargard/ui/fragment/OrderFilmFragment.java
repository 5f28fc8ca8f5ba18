/*
 * Shows the saved order history, lets the user open an order again or delete it, and starts a new
 * order only when dealer information is complete. Orders are read from RecentProxy once the view
 * exists and are copied into mOrdersList. Every add or remove edits that list first, pushes it to
 * the adapter, refreshes the placeholder and then updates the proxy. Results from the new-order
 * screen come back through onActivityResult: a created order is added to the top, and a deleted
 * order id is removed.
 */
package com.belririx.solargard.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.RecentProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.Order;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.activity.DealerInfoActivity;
import com.belririx.solargard.ui.adapter.BaseRvAdapter;
import com.belririx.solargard.ui.adapter.order.OrderFilmAdapter;
import com.belririx.solargard.ui.neworder.NewOrderActivity;
import com.belririx.solargard.ui.neworder.NewOrderFragment;
import com.belririx.solargard.ui.util.ActivityUtils;
import com.belririx.solargard.ui.util.DoubleClickFilter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderFilmFragment extends BaseFragment implements BaseRvAdapter.OnItemClickListener,
        BaseRvAdapter.OnItemOptionsClickListener {
    public static final String TAG = OrderFilmFragment.class.getName();
    RecentProxy mRecentProxy;
    private OrderFilmAdapter orderFilmAdapter;
    /**
     * Working copy of the shown orders. Positions passed to onItemClick index this list, so it
     * must stay in step with what the adapter was last given.
     */
    private List<Order> mOrdersList;
    /**
     * Built on the first successful submit and reused afterwards, so repeated submits never stack
     * several dialogs.
     */
    @Nullable private Dialog mSubmitSuccessfulDialog;

    public OrderFilmFragment() {
        mRecentProxy = (RecentProxy) Model.INSTANCE.getProxy("recent.proxy");
        mOrdersList = new ArrayList<>();
    }

    public static OrderFilmFragment newInstance() {
        Bundle arguments = new Bundle();
        OrderFilmFragment fragment = new OrderFilmFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The matching cancelTimeUpdateService call is in onDestroy.
        ActivityUtils.startTimeUpdateService();
        return inflater.inflate(R.layout.order_film_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setScreenTitle(R.string.order_film);

        RecyclerView listRecentOrderFilm = (RecyclerView) findViewById(R.id.list_order_history);

        // set divider
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(ContextCompat.getColor(getContext(), R.color.lightNavy_light))
                .showLastDivider()
                .build();
        listRecentOrderFilm.addItemDecoration(itemDecoration);

        // The adapter starts empty and gets its content from mOrdersList a few lines below.
        orderFilmAdapter = new OrderFilmAdapter(new ArrayList<Order>(), this, this);
        listRecentOrderFilm.setAdapter(orderFilmAdapter);

        List<Order> orderList = mRecentProxy.getOrderHistory();
        // Clearing first means that if the view is created again, the proxy's orders are not
        // appended a second time.
        mOrdersList.clear();
        mOrdersList.addAll(orderList);
        orderFilmAdapter.setNewContent(mOrdersList);

        // Must come after setNewContent, because updatePlaceHolder decides visibility from the
        // adapter's item count.
        updatePlaceHolder();

        // create order
        final View newOrder = findViewById(R.id.button_new_order);
        newOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View button) {
                if (checkForDealerInformation()) {
                    startNewOrder();
                }
            }
        });
        newOrder.setOnTouchListener(new DoubleClickFilter());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        ActivityUtils.cancelTimeUpdateService();

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Launcher.RequestCode.NEW_ORDER.getId()) {
            if (resultCode == NewOrderFragment.RESULT_CODE_CREATED) {
                // RESULT_CODE_CREATED carries the submitted order; RESULT_CODE_DELETED carries only
                // the id of an order to drop.
                Order order = data.getParcelableExtra(Launcher.Extra.ORDER.name());
                // A created result without an order extra changes nothing.
                if (order != null) {
                    showSubmitSuccessfulDialog();
                    addOrder(order);

                    // The order object is already in mOrdersList when its id is set, so setId also
                    // updates the list entry through the shared reference.
                    long id = mRecentProxy.saveOrder(order);
                    order.setId(id);
                }
            } else if (resultCode == NewOrderFragment.RESULT_CODE_DELETED) {
                // If the extra is absent the id defaults to 0, and id 0 is then removed and
                // deleted like any other id.
                long orderId = data.getLongExtra("order.id", 0);
                removeOrder(orderId);

                mRecentProxy.deleteOrder(orderId);
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        Order order = mOrdersList.get(position);
        if (order != null) {
            startNewOrder(order);
        }
    }

    @Override
    public boolean onItemOptionSelected(int position, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete:
                deleteOrder(position);
                return true;
            default:
                return false;
        }
    }

    private void deleteOrder(int position) {
        // The id is taken from the adapter at that position, then removed from both the list and
        // the proxy.
        long id = orderFilmAdapter.getOrderId(position);
        removeOrder(id);

        mRecentProxy.deleteOrder(id);
    }

    public void showSubmitSuccessfulDialog() {
        if (mSubmitSuccessfulDialog == null) {
            mSubmitSuccessfulDialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.submit_successful)
                    .setMessage(R.string.submit_successful_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();

            mSubmitSuccessfulDialog.show();
        } else if (!mSubmitSuccessfulDialog.isShowing()) {
            mSubmitSuccessfulDialog.show();
        }
    }

    /**
     * Display the NewOrderActivity to create a new order
     */
    private void startNewOrder() {
        NewOrderActivity.launchActivityForResult(this);
    }

    private void startNewOrder(Order order) {
        NewOrderActivity.launchActivityForResult(this, order);
    }

    private void addOrder(Order order) {
        // Index 0 puts the newest order at the top of the list.
        mOrdersList.add(0, order);
        orderFilmAdapter.setNewContent(mOrdersList);

        updatePlaceHolder();
    }

    /**
     * Removes only the first order with a matching id. If nothing matches, the list is unchanged,
     * but it is still pushed to the adapter and the placeholder is rechecked.
     */
    private void removeOrder(long orderId) {
        Iterator<Order> it = mOrdersList.iterator();
        while (it.hasNext()) {
            Order order = it.next();
            if (order.getId() == orderId) {
                it.remove();
                break;
            }
        }
        orderFilmAdapter.setNewContent(mOrdersList);

        updatePlaceHolder();
    }

    /**
     * Show or hide the placeholder depending on if the layout is showing items or not
     */
    private void updatePlaceHolder() {
        View list = findViewById(R.id.list_order_history);
        View placeHolder = findViewById(R.id.placeHolder);

        if (orderFilmAdapter.getItemCount() > 0) {
            list.setVisibility(View.VISIBLE);
            placeHolder.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            placeHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when dealer info is full. Otherwise it shows a dialog whose positive
     * button opens DealerInfoActivity, returns false, and the caller does not launch a new order.
     */
    private boolean checkForDealerInformation() {
        if (!Settings.getDealerInfo().isFull()) {
            final Intent intent = new Intent(getContext(), DealerInfoActivity.class);
            new android.app.AlertDialog.Builder(getContext()).setTitle(R.string.missingSettings).setMessage(R.string
                    .missing_dealer_info_create_order).setPositiveButton(R.string.settings, new DialogInterface
                    .OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(intent);
                }
            }).setNegativeButton(android.R.string.cancel, null).create().show();
            return false;
        } else {
            return true;
        }
    }
}
