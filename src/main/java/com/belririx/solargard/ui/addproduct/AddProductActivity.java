/*
 * Hosts the add-product screen, which is started for a result with the ADD_PRODUCT request code
 * from either an Activity or a Fragment. Each onCreate shows the toolbar layout and makes sure
 * exactly one AddProductFragment sits in the container. Each creation also builds a fresh
 * AddProductPresenter from proxies in the shared Model and links it to the fragment in both
 * directions. The fragment later hands the chosen product back as this activity's result.
 */
package com.belririx.solargard.ui.addproduct;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.RecentProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.mvp.StringProvider;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.activity.BaseActivity;

public class AddProductActivity extends BaseActivity {

    public static void launchActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, AddProductActivity.class);
        activity.startActivityForResult(intent, Launcher.RequestCode.ADD_PRODUCT.getId());
    }

    public static void launchActivityForResult(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), AddProductActivity.class);
        fragment.startActivityForResult(intent, Launcher.RequestCode.ADD_PRODUCT.getId());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product, ActivityAppearanceMode.WITH_TOOLBAR);
        ensureFragment();
    }

    private void ensureFragment() {
        // After recreation the framework restores the fragment but not its presenter, so only a
        // new presenter is attached; adding a second fragment here would stack two in the
        // container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment instanceof AddProductFragment) {
            AddProductFragment scanSearchFragment = (AddProductFragment) fragment;
            addPresenter(scanSearchFragment);
        } else {
            AddProductFragment searchFragment = AddProductFragment.newInstance();
            // The presenter is attached before the commit, which runs later, so the fragment
            // already has it when onViewCreated creates the list adapter and calls start.
            addPresenter(searchFragment);
            addFragment(searchFragment, AddProductFragment.TAG);
        }
    }

    private void addFragment(Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragmentContainer, fragment, tag)
                .commit();
    }

    private void addPresenter(AddProductContract.View view) {
        // Proxies are looked up by string key and cast; a key mapped to a different proxy type
        // fails here with ClassCastException.
        RegionProxy regionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
        ProductProxy productProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
        RecentProxy recentProxy = (RecentProxy) Model.INSTANCE.getProxy("recent.proxy");
        AddProductContract.Presenter presenter = new AddProductPresenter(
                regionProxy,
                productProxy,
                recentProxy,
                new StringProvider(this));
        // Both links are needed: the presenter drives the view, and the fragment forwards user
        // events to the presenter.
        presenter.setView(view);
        view.setPresenter(presenter);
    }
}
