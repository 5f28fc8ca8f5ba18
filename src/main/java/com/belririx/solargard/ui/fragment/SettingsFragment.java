/*
 * Shows the settings screen, whose buttons open the dealer, pricing and wizard screens, reload the
 * whole database, or build and email a backup. onViewCreated subscribes to region changes, wires
 * every button in initView and then runs refreshFeatureContent. refreshFeatureContent shows the
 * two pricing buttons only when the current region has a project estimate, and it runs again on
 * every region-change callback until onDestroyView unsubscribes. The backup buttons are wired only
 * in update start mode. Each onPause marks the base settings as opened and asks the model to sync.
 */
package com.belririx.solargard.ui.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.migration.BackupManager;
import com.belririx.solargard.domain.tasks.GetAllDataTask;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.model.observer.RegionChangedObserver;
import com.belririx.solargard.networking.ExecutorFactory;
import com.belririx.solargard.ui.activity.DealerInfoActivity;
import com.belririx.solargard.ui.activity.GenerateDataActivity;
import com.belririx.solargard.ui.activity.OtherPricingActivity;
import com.belririx.solargard.ui.activity.ProductPricingActivity;
import com.belririx.solargard.ui.activity.WizardMainActivity;
import com.belririx.solargard.ui.util.DoubleClickFilter;

public class SettingsFragment extends BaseFragment
        implements View.OnClickListener, RegionChangedObserver.RegionChangedListener {

    public static final String TAG = SettingsFragment.class.getCanonicalName();

    /**
     * Fetched once from the Model by key when the class loads, and shared by every instance of
     * this fragment.
     */
    private static final RegionProxy regionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");

    /**
     * The two pricing buttons are kept as fields because refreshFeatureContent changes their
     * visibility after initView has run, including from region-change callbacks.
     */
    private View btnProductPricing;
    private View btnOtherPricing;

    /**
     * The flag is stored in the arguments bundle, where isRegionEnabled reads it back.
     */
    public static SettingsFragment newInstance(boolean isRegionEnabled) {
        final Bundle arguments = new Bundle();
        arguments.putBoolean("is.region.enabled", isRegionEnabled);

        final SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    /**
     * initView must run before refreshFeatureContent, because refreshFeatureContent dereferences
     * btnProductPricing and btnOtherPricing, and only initView assigns them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        RegionChangedObserver.getInstance().subscribe(this);
        setHasOptionsMenu(true);
        setScreenTitle(R.string.settings);
        initView();
        refreshFeatureContent();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This runs on every pause, including when a button here launches another activity, so
        // each of those launches also triggers a "post_setting" sync.
        Settings.setBaseSettingOpened(true);
        Model.INSTANCE.sync("post_setting");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the subscribe call in onViewCreated, so region changes no longer reach this
        // fragment once its views are gone.
        RegionChangedObserver.getInstance().unsubscribe(this);
    }

    @Override
    public void onClick(View v) {
        // The backup ids can only arrive here in START_MODE_UPDATE, because initView attaches the
        // click listener to those buttons only in that mode.
        switch (v.getId()) {
            case R.id.btnDealerInformation:
                DealerInfoActivity.startDealerInfoActivity(getActivity());
                break;
            case R.id.btnProductPricing:
                ProductPricingActivity.startProductPricingActivity(getActivity());
                break;
            case R.id.btnOtherPricing:
                OtherPricingActivity.startOtherPricingActivity(getActivity());
                break;
            case R.id.btnSendBackup:
                handleSendBackup();
                break;
            case R.id.btnPerfomBackup:
                handlePerfomBackup();
                break;
            case R.id.btnStartWizard:
                WizardMainActivity.startActivity(this, Settings.getStartMode(), true);
                break;
            case R.id.btnUpdateDatabase:
                handleUpdateDatabase();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Outside debug mode the menu stays empty, so onOptionsItemSelected never sees the
        // generator item.
        if (App.isDebugMode()) {
            inflater.inflate(R.menu.menu_data_generator_debug, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_data_generator:
                GenerateDataActivity.startGenerateDataActivity(getActivity());
                return true;
        }
        return false;
    }


    private void handleUpdateDatabase() {
        // The load mode is static on GetAllDataTask, so it stays LOAD_ALL_DATA for every task
        // until this one resets it in onPostExecute. A cancelled run skips onPostExecute and
        // leaves it at LOAD_ALL_DATA.
        GetAllDataTask.setLoadMode(GetAllDataTask.LOAD_ALL_DATA);
        // The dialog is set up in onPreExecute on the UI thread before the load and is closed in
        // onPostExecute. The task runs on the executor from ExecutorFactory rather than on the
        // default one.
        new GetAllDataTask() {
            @Override
            protected void onPreExecute() {
                showProgressDialog(false);
                setProgressMessage(getString(R.string.updatingDataBase));
                setProgressTitle(getString(R.string.appName));
            }

            @Override
            protected void onPostExecute(Void data) {
                // Back in incremental mode, so later GetAllDataTask runs load only updated data.
                GetAllDataTask.setLoadMode(GetAllDataTask.LOAD_UPDATED_DATA);
                closeProgressDialog();
            }
        }.executeOnExecutor(ExecutorFactory.provide());
    }

    private void handlePerfomBackup() {
        // Runs BackupManager.backup off the UI thread behind a dialog that cannot be cancelled.
        // The email intent is built only after the backup call returns. This task uses the default
        // execute(), unlike handleUpdateDatabase.
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog prDialog;

            @Override
            protected void onPreExecute() {
                prDialog = new ProgressDialog(getContext());
                prDialog.setTitle(R.string.settings);
                prDialog.setMessage(getString(R.string.waitForBackup));
                prDialog.setCancelable(false);
                prDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                new BackupManager().backup();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The dialog is dismissed before the email chooser opens, so it does not sit
                // behind the new activity.
                prDialog.dismiss();
                openEmailAgent("solar-backup_settings.json");
            }
        }.execute();
    }

    /**
     * Attaches "solar-backup.json" without running a backup first, unlike handlePerfomBackup,
     * which writes and then sends "solar-backup_settings.json".
     */
    private void handleSendBackup() {
        openEmailAgent("solar-backup.json");
    }

    /**
     * The attachment URI is built by plain string concatenation: CONTENT_DIR followed by
     * "solar-backup.json" gives the stream that is attached. The only recipient is the dealer's
     * contact email from Settings. When no installed app accepts ACTION_SEND, the alert asks the
     * user to set up an email client instead of crashing.
     */
    private void openEmailAgent(String fileName) {
        DealerInfo dealerInfo = Settings.getDealerInfo();

        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(
                Intent.EXTRA_STREAM,
                Uri.parse(BackupManager.CONTENT_DIR + fileName));

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Solar Gard Backup");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ dealerInfo.getContactEmail() });

        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            showAlert(R.string.settings, R.string.pleaseSetUpYourEmailClient);
        }
    }


    /**
     * Hides the welcome title and divider. Every button gets this fragment as its click listener,
     * and most also get a DoubleClickFilter touch listener.
     */
    private void initView() {
        View txtWelcomeTitle = findViewById(R.id.txtWelcomeTitle);
        View imgDivider = findViewById(R.id.imgDivider);
        findViewById(R.id.layoutMain);

        txtWelcomeTitle.setVisibility(View.GONE);
        imgDivider.setVisibility(View.GONE);

        final View btnDealerInformation = findViewById(R.id.btnDealerInformation);
        btnDealerInformation.setOnClickListener(this);
        btnDealerInformation.setOnTouchListener(new DoubleClickFilter());

        btnProductPricing = findViewById(R.id.btnProductPricing);
        btnProductPricing.setOnClickListener(this);
        btnProductPricing.setOnTouchListener(new DoubleClickFilter());

        btnOtherPricing = findViewById(R.id.btnOtherPricing);
        btnOtherPricing.setOnClickListener(this);
        btnOtherPricing.setOnTouchListener(new DoubleClickFilter());

        View btnPerfomBackup = findViewById(R.id.btnPerfomBackup);
        View btnSendBackup = findViewById(R.id.btnSendBackup);
        // Backup buttons are only active in START_MODE_UPDATE. In any other mode both are hidden.
        if (Settings.getStartMode() == Settings.START_MODE_UPDATE) {
            btnPerfomBackup.setOnClickListener(this);
            btnSendBackup.setOnClickListener(this);
            btnSendBackup.setOnTouchListener(new DoubleClickFilter());
        } else {
            btnPerfomBackup.setVisibility(View.GONE);
            btnSendBackup.setVisibility(View.GONE);
        }

        View btnStartWizard = findViewById(R.id.btnStartWizard);
        btnStartWizard.setOnClickListener(this);
        btnStartWizard.setOnTouchListener(new DoubleClickFilter());

        // The wizard button stays visible but disabled when the fragment was created with the
        // region flag set to false.
        if (!isRegionEnabled()) {
            btnStartWizard.setEnabled(false);
        }

        View btnUpdateDatabase = findViewById(R.id.btnUpdateDatabase);
        btnUpdateDatabase.setOnClickListener(this);
        btnUpdateDatabase.setOnTouchListener(new DoubleClickFilter());
    }

    /**
     * Reads the arguments set by newInstance. If the key is missing, the default of true leaves
     * the wizard button enabled.
     */
    private boolean isRegionEnabled() {
        return getArguments().getBoolean("is.region.enabled", true);
    }

    @Override
    public void onRegionChanged(long regionId) {
        refreshFeatureContent();
    }

    /**
     * Both pricing buttons are always shown or hidden together, based on the region proxy's check
     * for the current region.
     */
    private void refreshFeatureContent() {
        if (regionProxy.isProjectEstimatePresentForCurrentRegion()) {
            btnProductPricing.setVisibility(View.VISIBLE);
            btnOtherPricing.setVisibility(View.VISIBLE);
        } else {
            btnProductPricing.setVisibility(View.GONE);
            btnOtherPricing.setVisibility(View.GONE);
        }
    }
}
