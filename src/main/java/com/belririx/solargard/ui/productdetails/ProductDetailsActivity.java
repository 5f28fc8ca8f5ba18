/*
 * Hosts the product details screen, which is started for a result with a Product and a
 * from-barcode flag in its intent. onCreate installs a ProductDetailsFragment, or reuses one
 * already in the container. Before the fragment is used, the Product is read back from the intent
 * and its film receives the valid film details fetched from the product proxy by the film's server
 * id. A presenter holding that product is then wired to the fragment in both directions. Leaving
 * by back or the toolbar home button sets one of two result codes chosen by the flag, while a
 * completed pick is finished by the fragment with RESULT_OK.
 */
package com.belririx.solargard.ui.productdetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.vo.FilmDetails;
import com.belririx.solargard.domain.vo.Product;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.activity.BaseActivity;

import java.util.List;

public class ProductDetailsActivity extends BaseActivity {

    /**
     * Set on back when the screen was opened with the from-barcode flag, so the caller can tell
     * that exit apart from RESULT_CODE_CLOSE.
     */
    public static final int RESULT_CODE_RESTART_BARCODE_ACTIVITY = 2;
    public static final int RESULT_CODE_CLOSE = 3782;

    /**
     * Both overloads build the same intent; the request code from Launcher lets the caller's
     * onActivityResult recognise the reply, and the Fragment overload routes it to that fragment.
     */
    public static void launchActivityForResult(Activity activity, Product product, boolean isFromBarcode) {
        Intent launchIntent = new Intent(activity, ProductDetailsActivity.class);
        launchIntent.putExtra(Launcher.Extra.PRODUCT.name(), product);
        launchIntent.putExtra(Launcher.Extra.IS_FROM_BARCODE.name(), isFromBarcode);
        activity.startActivityForResult(launchIntent, Launcher.RequestCode.PRODUCT_DETAILS.getId());
    }

    public static void launchActivityForResult(Fragment fragment, Product product, boolean isFromBarcode) {
        Intent launchIntent = new Intent(fragment.getContext(), ProductDetailsActivity.class);
        launchIntent.putExtra(Launcher.Extra.PRODUCT.name(), product);
        launchIntent.putExtra(Launcher.Extra.IS_FROM_BARCODE.name(), isFromBarcode);
        fragment.startActivityForResult(launchIntent, Launcher.RequestCode.PRODUCT_DETAILS.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_details, ActivityAppearanceMode.WITH_TOOLBAR);
        // The container view must exist from setContentView before the fragment is looked up or
        // added into it.
        ensureFragment();
    }

    @Override
    public void onBackPressed() {
        // A missing extras bundle or a missing flag counts as not coming from barcode scanning.
        if (getIntent().getExtras() != null &&
                getIntent().getExtras().getBoolean(Launcher.Extra.IS_FROM_BARCODE.name(), false)) {
            setResult(RESULT_CODE_RESTART_BARCODE_ACTIVITY);
        } else {
            setResult(RESULT_CODE_CLOSE);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button goes through onBackPressed so it sets the same result
                // code as the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * After recreation the fragment manager restores the fragment but not its presenter, so an
     * existing fragment gets a fresh presenter. Wiring happens before the fragment's view is
     * created, which lets onViewCreated find the presenter and call start.
     */
    private void ensureFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment instanceof ProductDetailsFragment) {
            addPresenter((ProductDetailsFragment) fragment);
        } else {
            ProductDetailsFragment pitapeCalculatorFragment = ProductDetailsFragment.newInstance();
            addPresenter(pitapeCalculatorFragment);
            addFragment(pitapeCalculatorFragment, ProductDetailsFragment.TAG);
        }
    }

    private void addFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment, tag).commit();
    }

    private void addPresenter(ProductDetailsFragment view) {
        Product product = extractProduct();
        // A launch without the product extra fails here and crashes the screen instead of showing
        // empty fields.
        if (product == null) throw new IllegalArgumentException("Product must be passed");

        Model model = Model.INSTANCE;
        ProductProxy productProxy = (ProductProxy) model.getProxy("product.proxy");

        // Replaces the film's details list on the product read from the intent, so the presenter's
        // spinner list and index lookup use the proxy's current list.
        List<FilmDetails> filmDetails = productProxy.getValidFilmDetailsForFilm(product.getFilm().getServerId());
        product.getFilm().setFilmDetails(filmDetails);

        ProductDetailsPresenter presenter = new ProductDetailsPresenter(product);
        presenter.setView(view);
        view.setPresenter(presenter);
    }

    private Product extractProduct() {
        return getIntent().getParcelableExtra(Launcher.Extra.PRODUCT.name());
    }
}
