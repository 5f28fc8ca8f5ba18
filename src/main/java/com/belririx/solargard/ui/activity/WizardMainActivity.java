package com.belririx.solargard.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.belririx.solargard.ui.adapter.WizardPagerAdapter;
import com.belririx.solargard.ui.fragment.FragmentWizardDealerInfo;
import com.belririx.solargard.ui.fragment.FragmentWizardOtherPricing;
import com.belririx.solargard.ui.fragment.FragmentWizardProductPricing;
import com.belririx.solargard.ui.fragment.WizardLocalizationFragment;
import com.belririx.solargard.ui.util.DoubleClickFilter;
import com.belririx.solargard.ui.util.ProductPricingGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run wizard with one page each for localization, dealer information, product pricing and
 * other pricing. Leaving it posts the settings and opens the main screen.
 */
public class WizardMainActivity extends BaseActivity implements View.OnClickListener {

    private static final int PAGE_DEALER_INFO = 1;

    private static final int[] PAGE_TITLES = {
            R.string.localization, R.string.dealerInformation, R.string.productPricing, R.string.otherPricing
    };

    private ViewPager pager;
    private WizardPagerAdapter pagerAdapter;
    private Button btnBack;
    private Button btnNext;
    private ProductPricingGenerator productPricingGenerator;

    public static void startActivity(Context context, int startMode, boolean showBack) {
        context.startActivity(createIntent(context, startMode, showBack));
    }

    public static void startActivity(Fragment fragment, int startMode, boolean showBack) {
        fragment.startActivity(createIntent(fragment.getContext(), startMode, showBack));
    }

    private static Intent createIntent(Context context, int startMode, boolean showBack) {
        Intent intent = new Intent(context, WizardMainActivity.class);
        intent.putExtra(Launcher.Extra.WIZARD_MODE.name(), startMode);
        intent.putExtra(Launcher.Extra.WIZARD_SHOW_BACK.name(), showBack);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard_main);

        // The up arrow is offered only when the wizard was opened from the settings.
        boolean showBack = getIntent().getBooleanExtra(Launcher.Extra.WIZARD_SHOW_BACK.name(), false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
        getSupportActionBar().setHomeButtonEnabled(showBack);

        List<Fragment> pages = new ArrayList<>();
        pages.add(new WizardLocalizationFragment());
        pages.add(new FragmentWizardDealerInfo());
        // Index 2: WizardLocalizationFragment hands new price views to this page.
        FragmentWizardProductPricing productPricing = new FragmentWizardProductPricing();
        pages.add(productPricing);
        pages.add(new FragmentWizardOtherPricing());

        // The price views must be handed over before the pricing page is created.
        initProductPricingGenerator();
        productPricing.setPriceViews(getListOfPriceView());

        pagerAdapter = new WizardPagerAdapter(getSupportFragmentManager(), pages);
        pager = findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });

        btnBack = findViewById(R.id.btnWizardBack);
        btnBack.setOnClickListener(this);
        btnBack.setOnTouchListener(new DoubleClickFilter());
        btnNext = findViewById(R.id.btnWizardNext);
        btnNext.setOnClickListener(this);
        btnNext.setOnTouchListener(new DoubleClickFilter());

        // A wizard left unfinished goes on from the page it was left on.
        if (savedInstanceState == null) {
            pager.setCurrentItem(Settings.getWizardStep(), false);
        }
        onPageShown(pager.getCurrentItem());
    }

    @Override
    public void onClick(View view) {
        int page = pager.getCurrentItem();
        switch (view.getId()) {
            case R.id.btnWizardBack:
                pager.setCurrentItem(page - 1);
                break;
            case R.id.btnWizardNext:
                // Like DealerInfoActivity, incomplete dealer info sends the user back to the wrong
                // field; its dialog also offers to skip the wizard.
                if (page == PAGE_DEALER_INFO && !Settings.getDealerInfo().isFull()) {
                    ((FragmentWizardDealerInfo) pagerAdapter.instantiateItem(pager, PAGE_DEALER_INFO)).checkEnteredData();
                } else if (page == pagerAdapter.getCount() - 1) {
                    exitWizard();
                } else {
                    pager.setCurrentItem(page + 1);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Request code 0 is the company logo chooser started by the dealer info page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            ((FragmentWizardDealerInfo) pagerAdapter.instantiateItem(pager, PAGE_DEALER_INFO)).onResult(this, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Marks every settings part as opened and posts them, then opens the main screen. The wizard
     * counts as completed once the dealer info is full, the same rule SettingHandler uses.
     */
    public void exitWizard() {
        // The pages set these flags only when paused, which happens after the sync below starts.
        Settings.setBaseSettingOpened(true);
        Settings.setDealerSettingOpened(true);
        Settings.setPricingSettingOpened(true);
        if (Settings.getDealerInfo().isFull()) {
            Settings.setWizardCompleted(true);
        }
        Settings.setWizardStep(0);
        Model.INSTANCE.sync("post_setting");
        finish();
        MainActivity.start(this, true);
    }

    /**
     * Builds the price views anew, for the current region, language and units.
     */
    public void initProductPricingGenerator() {
        productPricingGenerator = new ProductPricingGenerator(this);
    }

    public List<View> getListOfPriceView() {
        return productPricingGenerator.getPriceViews();
    }

    private void onPageShown(int position) {
        Settings.setWizardStep(position);
        setScreenTitle(PAGE_TITLES[position]);
        btnBack.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        btnNext.setText(position == pagerAdapter.getCount() - 1 ? R.string.finish : R.string.next);
    }
}
