/*
 * Holds the localization step, where the user picks business region, service center, language,
 * currency, proposal format and measurement units. updateView reads the lists from RegionProxy and
 * the current choices from Settings, then fills the spinners without firing the selection
 * listener. onItemSelected writes each user choice back to Settings. A region, language or units
 * change also refreshes the dependent data: translated names, service centers and the wizard's
 * product pricing page. mLastLangIdentifier and mLastRegionId record what was last loaded, so
 * names are reloaded only on a language change and the view is rebuilt only on a region change.
 */
package com.belririx.solargard.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.database.AbstractEntity;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.Currency;
import com.belririx.solargard.domain.vo.Language;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.ProposalFormat;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.domain.vo.ServiceCenter;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.activity.SettingsActivity;
import com.belririx.solargard.ui.activity.WizardMainActivity;
import com.belririx.solargard.ui.adapter.DefaultSpinnerAdapter;
import com.belririx.solargard.ui.adapter.EnumSpinnerAdapter;
import com.belririx.solargard.ui.adapter.WizardPagerAdapter;
import com.belririx.solargard.ui.util.DoubleClickFilter;
import com.belririx.solargard.ui.view.EnhancedSpinnerView;

import java.util.ArrayList;
import java.util.List;

public class WizardLocalizationFragment extends BaseFragment
        implements AdapterView.OnItemSelectedListener {

    /**
     * Both proxies are fetched once by key from the Model and shared by all instances.
     */
    private static final ProductProxy productProxy =
            (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
    private static final RegionProxy regionProxy =
            (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");

    /**
     * Starts empty, so the first updateNames call with any non-empty identifier reloads the names.
     * mLastRegionId starts at -1, so that first call also runs updateView unless the current
     * region id is -1.
     */
    private String mLastLangIdentifier = "";
    private long mLastRegionId = -1;
    private EnhancedSpinnerView mSpinBusinessRegions;
    private EnhancedSpinnerView mSpinLanguages;
    private EnhancedSpinnerView mSpinCurrencies;
    private Spinner mSpinProposalFormat;
    private Spinner mSpinUnits;
    private EnhancedSpinnerView mSpinServiceCenter;
    private View mLayoutCurrencies;
    private View mLayoutProposalFormat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_wizard_localization, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Only the view lookups happen here, plus the layout visibility. The spinners are filled
        // later, in onResume through updateView.
        mSpinProposalFormat = (Spinner) findViewById(R.id.spinProposalFormat);
        mSpinUnits = (Spinner) findViewById(R.id.spinUnits);
        mSpinBusinessRegions = (EnhancedSpinnerView) findViewById(R.id.spinBusinessRegion);
        mSpinServiceCenter = (EnhancedSpinnerView) findViewById(R.id.spinServiceCenter);
        mSpinLanguages = (EnhancedSpinnerView) findViewById(R.id.spinLanguage);
        mSpinCurrencies = (EnhancedSpinnerView) findViewById(R.id.spinCurrencies);
        mLayoutCurrencies = findViewById(R.id.layoutCurrencies);
        mLayoutProposalFormat = findViewById(R.id.layoutProposalFormat);

        refreshEmeaContent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips rebuilding the spinners while the activity is finishing or the fragment is
        // detached.
        if (getActivity() != null && !getActivity().isFinishing()) {
            updateView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Settings.setBaseSettingOpened(true);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinBusinessRegion:
                // A region change stores the preview id and the new region, then refreshes the
                // layouts and service centers. It then loads names in the region's default
                // language, and updateNames rebuilds every spinner once Settings' current region
                // differs from mLastRegionId. Finally it refreshes the wizard's pricing.
                Region br = (Region) parent.getAdapter().getItem(position);
                Settings.setPreviewRegionId(br.getId());
                Settings.changeRegion(br);
                refreshEmeaContent();
                updateServiceCenters(br.getId());
                updateNames(br.getDefaultLanguageIdentifier());
                updatedProductPricing(getActivity());
                break;
            case R.id.spinServiceCenter:
                ServiceCenter sc = (ServiceCenter) parent.getAdapter().getItem(position);
                Settings.setSelectedServiceCenterId(sc.getId());
                break;
            case R.id.spinLanguage:
                Language lang = (Language) parent.getAdapter().getItem(position);
                Settings.setCurrentLanguage(lang.getId());
                updateNames(lang.getIdentifier());
                updatedProductPricing(getActivity());
                break;
            case R.id.spinUnits:
                Settings.setMeasurementUnits((MeasurementUnits) parent.getAdapter()
                        .getItem(position));
                updatedProductPricing(getActivity());
                break;
            case R.id.spinProposalFormat:
                // The spinner position is turned straight into a ProposalFormat, and updateView
                // selects by getId(), so position and id are treated as the same index.
                Settings.setProposal(ProposalFormat.getValueOf(position));
                break;
            case R.id.spinCurrencies:
                Currency currency = (Currency) parent.getAdapter().getItem(position);
                Settings.setCurrentCurrency(currency.getId());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void initView() {
        // In SettingsActivity, an intent extra of false locks the region spinner. Without the
        // extra, region selection stays enabled.
        if (getActivity() instanceof SettingsActivity &&
                !getActivity().getIntent().getBooleanExtra("is.region.enabled", true)) {
            mSpinBusinessRegions.setEnabled(false); // don't allow region selection
        }
        // Names are preloaded only inside the wizard, and only before the wizard has been
        // completed.
        if (getActivity() != null && getActivity() instanceof WizardMainActivity && !Settings.isWizardCompleted()) {
            initNames();
        }
    }

    private void initNames() {
        Language language =
                regionProxy.getLanguageById(Settings.getCurrentLanguage());
        // Loads names for the language currently saved in Settings.
        updateNames(language.getIdentifier());
    }

    private void updateView() {
        // get all regions
        List<Region> allRegions = regionProxy.getAllRegions();

        // get current region's properties
        long currentRegionId = Settings.getCurrentRegion();
        Region currentRegion = null;
        for (Region region : allRegions) {
            if (region.getId() == currentRegionId) {
                currentRegion = region;
            }
        }

        // get all languages for current region
        List<Long> languagesIds = currentRegion.getLanguagesIds();
        final List<Language> languages = regionProxy.getLanguagesByIds(languagesIds);

        // get current language properties
        Language currentSelectedLanguage = null;
        long currentLanguageId = Settings.getCurrentLanguage();
        for (Language language : languages) {
            if (language.getId() == currentLanguageId) {
                currentSelectedLanguage = language;
            }
        }
        // Records what is now loaded, so that updateNames can skip redundant reloads and rebuilds.
        mLastLangIdentifier = currentSelectedLanguage.getIdentifier();
        mLastRegionId = currentRegionId;

        // get all available currencies for current region
        List<Long> currenciesIds = currentRegion.getCurrenciesIds();
        final List<Currency> currencies = regionProxy.getCurrenciesByIds(currenciesIds);

        // get current currency properties
        long currentCurrencyId = Settings.getCurrentCurrency();
        // A stored currency of -1 means none was chosen yet, so the region's default is used. If
        // that currency is not in the region's list, Settings.getDefaultCurrency is looked up
        // instead, and a miss there selects index 0.
        if (currentCurrencyId == -1) {
            currentCurrencyId = currentRegion.getDefaultCurrencyId();
        }
        Currency currentSelectedCurrency = null;
        for (Currency currency : currencies) {
            if (currency.getId() == currentCurrencyId) {
                currentSelectedCurrency = currency;
            }
        }

        // Service centers are refreshed for the current region before the other spinners are
        // filled.
        updateServiceCenters(currentRegionId);

        //init region spinner
        initSpinner(mSpinBusinessRegions, allRegions, allRegions.indexOf(currentRegion));
        // init language spinner
        initSpinner(mSpinLanguages, languages, languages.indexOf(currentSelectedLanguage));
        // init currency spinner
        initSpinner(mSpinCurrencies, currencies, findCurrencyById(currentSelectedCurrency != null ?
                currentSelectedCurrency.getId() : Settings.getDefaultCurrency(), currencies));
        // init proposal format spinner
        mSpinProposalFormat.setOnTouchListener(new DoubleClickFilter());
        final EnumSpinnerAdapter proposalFormatAdapter = new EnumSpinnerAdapter(getActivity(),
                ProposalFormat.values());
        mSpinProposalFormat.setAdapter(proposalFormatAdapter);
        mSpinProposalFormat.setOnItemSelectedListener(this);
        // The enum's id is used directly as the spinner position.
        mSpinProposalFormat.setSelection(Settings.getProposal().getId());

        mSpinUnits.setOnTouchListener(new DoubleClickFilter());
        final EnumSpinnerAdapter measurementsUnitsAdapter = new EnumSpinnerAdapter(getActivity(),
                MeasurementUnits.values());
        mSpinUnits.setAdapter(measurementsUnitsAdapter);
        mSpinUnits.setOnItemSelectedListener(this);
        mSpinUnits.setSelection(Settings.getMeasurementUnits().getId());
    }

    /**
     * Linear scan that returns the first matching index, or -1 when none matches. For example, ids
     * [3, 7, 9] with 7 give 1.
     */
    public int findCurrencyById(long currencyId, List<Currency> currencies) {
        for (int x = 0; x < currencies.size(); x++) {
            if (currencyId == currencies.get(x).getId()) {
                return x;
            }
        }
        return -1;
    }

    private void initSpinner(EnhancedSpinnerView spinner,
                             List<? extends AbstractEntity<Long>> data, int selectedViewIndex) {
        // With an empty list the spinner keeps its previous adapter and selection.
        if (data.isEmpty()) return;

        spinner.setOnTouchListener(new DoubleClickFilter());
        // An existing adapter is reused through changeData rather than replaced.
        DefaultSpinnerAdapter adapter = (DefaultSpinnerAdapter) spinner.getAdapter();
        if (adapter == null) {
            spinner.setAdapter(new DefaultSpinnerAdapter(getActivity(), data));
        } else {
            adapter.changeData(data);
        }
        // The selection is set without notifying this listener, so filling a spinner never writes
        // back to Settings. An index of -1 falls back to the first item.
        spinner.setSelectionIgnoringListener(this, selectedViewIndex == -1 ? 0 : selectedViewIndex);
    }

    private void updatedProductPricing(Activity activity) {
        // Has an effect only inside the wizard. It re-initializes the pricing generator and hands
        // the new price views to the fragment at pager position 2, which is cast to
        // FragmentWizardProductPricing.
        if (activity instanceof WizardMainActivity) {
            WizardMainActivity wizardActivity = ((WizardMainActivity) activity);
            wizardActivity.initProductPricingGenerator();
            ViewPager viewPager = ((ViewPager) wizardActivity.findViewById(R.id.pager));
            FragmentWizardProductPricing fragmentProductPricing =
                    (FragmentWizardProductPricing) ((WizardPagerAdapter) viewPager.getAdapter())
                            .getItem(2);
            if (fragmentProductPricing != null) {
                fragmentProductPricing.setPriceViews(wizardActivity.getListOfPriceView());
            }
        }
    }

    private void updateServiceCenters(long currentRegionId) {
        List<ServiceCenter> serviceCenters =
                regionProxy.getServiceCentersByRegionId(currentRegionId);
        // Keeps the saved service center if it belongs to this region, otherwise the first one,
        // and saves that choice. For example, a saved id of 5 with centers [2, 4] selects index 0
        // and stores 2. With no centers the spinner gets an empty adapter and the saved id is left
        // unchanged.
        int selectedServiceCenterIndex = 0;
        long selectedServiceCenterId = Settings.getSelectedServiceCenterId();
        for (int i = 0; i < serviceCenters.size(); i++) {
            if (serviceCenters.get(i).getId() == selectedServiceCenterId) {
                selectedServiceCenterIndex = i;
                break;
            }
        }
        if (!serviceCenters.isEmpty()) {
            initSpinner(mSpinServiceCenter, serviceCenters, selectedServiceCenterIndex);
            Settings.setSelectedServiceCenterId(serviceCenters.get(selectedServiceCenterIndex).getId());
        } else {
            mSpinServiceCenter.setAdapter(new DefaultSpinnerAdapter(getContext(), new ArrayList<>()));
        }
    }

    private void updateNames(String language) {
        // Product and region names are translated again only when the language identifier actually
        // changed.
        if (!mLastLangIdentifier.equals(language)) {
            productProxy.updateProductsNamesSafe(language);
            regionProxy.updateRegionNamesSafe(language);
            mLastLangIdentifier = language;
        }
        // updateView sets mLastRegionId, so this check stops the mutual calls between updateNames
        // and updateView after one rebuild.
        if (mLastRegionId != Settings.getCurrentRegion()) {
            updateView();
        }
    }

    private void refreshEmeaContent() {
        // The currency and proposal-format sections are shown only for regions with a project
        // estimate, the same check SettingsFragment uses for its pricing buttons.
        if (regionProxy.isProjectEstimatePresentForCurrentRegion()) {
            mLayoutCurrencies.setVisibility(View.VISIBLE);
            mLayoutProposalFormat.setVisibility(View.VISIBLE);
        } else {
            mLayoutCurrencies.setVisibility(View.GONE);
            mLayoutProposalFormat.setVisibility(View.GONE);
        }
    }
}
