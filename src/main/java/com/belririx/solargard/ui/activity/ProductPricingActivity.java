/*
 * Hosts the product pricing fragment and gives it price views built by ProductPricingGenerator
 * once the layout is inflated. When the screen is destroyed, it records that the pricing settings
 * were opened and starts a model sync under the post_setting key.
 */
package com.belririx.solargard.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.fragment.FragmentWizardProductPricing;
import com.belririx.solargard.ui.util.ProductPricingGenerator;

public class ProductPricingActivity extends BaseActivity {

    public static void startProductPricingActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ProductPricingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_product_pricing_activity);

        // init must run after setContentView, because the fragment is looked up by id in the
        // inflated layout.
        init();
        setScreenTitle(R.string.productPricing);
    }

    /**
     * Passes the generated product price views to the pricing fragment
     */
    private void init() {
        FragmentWizardProductPricing fragmentWizardProductPricing = (FragmentWizardProductPricing) getSupportFragmentManager().findFragmentById(R.id.fragmentProductPricing);
        fragmentWizardProductPricing.setPriceViews(new ProductPricingGenerator(this).getPriceViews());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marked on every destroy of this activity, not only when the user navigates back.
        Settings.setPricingSettingOpened(true);
        Model.INSTANCE.sync("post_setting");
    }
}
