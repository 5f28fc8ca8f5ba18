/*
 * Shows the screen for creating or editing an order and wires it to its presenter. Static
 * launchers start it for a result with the NEW_ORDER request code, and one of them passes an
 * existing Order as a parcelable extra. On creation it reuses a NewOrderFragment already in the
 * container or adds a new one. It then builds a NewOrderPresenter from the intent's order, the
 * region proxy, the PDF generator, the email sender and a string provider. The presenter and the
 * fragment get references to each other.
 */
package com.belririx.solargard.ui.neworder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.pdf.OrderPdfGenerator;
import com.belririx.solargard.domain.vo.Order;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.mvp.StringProvider;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.activity.BaseActivity;
import com.belririx.solargard.ui.util.EmailSender;

public class NewOrderActivity extends BaseActivity {

    public static void launchActivityForResult(Activity activity) {
        Intent launchIntent = new Intent(activity, NewOrderActivity.class);
        activity.startActivityForResult(launchIntent, Launcher.RequestCode.NEW_ORDER.getId());
    }

    public static void launchActivityForResult(Fragment fragment) {
        Intent launchIntent = new Intent(fragment.getContext(), NewOrderActivity.class);
        fragment.startActivityForResult(launchIntent, Launcher.RequestCode.NEW_ORDER.getId());
    }

    /**
     * Passing an order opens it for editing; getOrder reads it back under the same extra key.
     */
    public static void launchActivityForResult(Fragment fragment, Order order) {
        Intent launchIntent = new Intent(fragment.getContext(), NewOrderActivity.class);
        launchIntent.putExtra(Launcher.Extra.ORDER.name(), order);
        fragment.startActivityForResult(launchIntent, Launcher.RequestCode.NEW_ORDER.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order, ActivityAppearanceMode.WITH_TOOLBAR);
        ensureFragment();
    }

    private void ensureFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // After recreation the FragmentManager restores the fragment itself, so only a fresh
        // presenter is attached and no second fragment is added.
        if (fragment instanceof NewOrderFragment) {
            addPresenter((NewOrderFragment) fragment);
        } else {
            NewOrderFragment newOrderFragment = NewOrderFragment.newInstance();
            addPresenter(newOrderFragment);
            addFragment(newOrderFragment, NewOrderFragment.TAG);
        }
    }

    private void addFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment, tag).commit();
    }

    private void addPresenter(NewOrderContract.View view) {
        // The cast throws ClassCastException if the object under this key is not a RegionProxy.
        RegionProxy regionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
        Order order = getOrder();
        NewOrderPresenter presenter = new NewOrderPresenter(order, regionProxy, new OrderPdfGenerator(this),
            new EmailSender(this), new StringProvider(this));
        // Editability is set before the view is attached.
        presenter.setIsEditable(isViewEditable(order, regionProxy));
        presenter.setView(view);
        view.setPresenter(presenter);
    }

    private boolean isViewEditable(Order order, RegionProxy regionProxy) {
        // A new order is matched by identity with EMPTY_ORDER and is always editable. An existing
        // order is editable only in the current region: an order with region 3 viewed while region
        // 5 is current is read-only.
        return order == Order.EMPTY_ORDER || order.getRegionId() == regionProxy.getCurrentRegion().getId().longValue();
    }


    @NonNull
    private Order getOrder() {
        // A missing extra becomes EMPTY_ORDER, so callers never get null and the identity check in
        // isViewEditable works.
        Order order = getIntent().getParcelableExtra(Launcher.Extra.ORDER.name());
        return order == null ? Order.EMPTY_ORDER : order;
    }
}
