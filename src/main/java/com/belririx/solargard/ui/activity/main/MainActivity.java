/*
 * Hosts the navigation drawer and swaps the main content fragment for each drawer item id. Items
 * come from DrawerItemsFactory; a default item is chosen at creation and again on each region
 * change, and the selected id is saved so a recreated activity shows the same screen. Back returns
 * to the default screen before leaving, and logout waits for a logout sync that ends in
 * onLogoutCompleted.
 */
package com.belririx.solargard.ui.activity.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.RecentProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.handler.AuthHandler;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.model.observer.RegionChangedObserver;
import com.belririx.solargard.mvp.StringProvider;
import com.belririx.solargard.networking.APIServiceFactory;
import com.belririx.solargard.ui.activity.BaseActivity;
import com.belririx.solargard.ui.activity.SettingsActivity;
import com.belririx.solargard.ui.adapter.DrawerAdapter;
import com.belririx.solargard.ui.adapter.DrawerItem;
import com.belririx.solargard.ui.library.LibraryFragment;
import com.belririx.solargard.ui.ewarranty.EwarrantyFragment;
import com.belririx.solargard.ui.ewarranty.EwarrantyPresenter;
import com.belririx.solargard.ui.fragment.AboutFragment;
import com.belririx.solargard.ui.fragment.DisclaimerFragment;
import com.belririx.solargard.ui.fragment.FilmToGlassDetailsFragment;
import com.belririx.solargard.ui.fragment.FilmToGlassMainFragment;
import com.belririx.solargard.ui.fragment.OrderFilmFragment;
import com.belririx.solargard.ui.fragment.ProjectEstimatorFragment;
import com.belririx.solargard.ui.fragment.SettingsFragment;
import com.belririx.solargard.ui.pitape.search.PiTapeSearchFragment;
import com.belririx.solargard.ui.pitape.search.SearchFilmPresenter;
import com.belririx.solargard.ui.signin.SignInActivity;
import com.belririx.solargard.ui.util.InternetChecker;
import com.belririx.solargard.utils.DialogUtil;
import com.belririx.solargard.utils.IntentHelper;

import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Read once in onCreate and then removed from the intent, so the drawer opens only on the
     * start that asked for it.
     */
    private static final String EXTRA_OPEN_DRAWER = "open_drawer";
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private DrawerAdapter drawerAdapter;
    /**
     * Bundle key holding the last selected drawer item id; setupDrawer reads it back, with -1
     * meaning none was saved.
     */
    private static final String ARG_TARGET_DRAWER_ITEM_ID = "target.drawer_item.id";
    /**
     * Shared by isEmeaMarket and by the Pi tape search presenter built in onDrawerItemClick.
     */
    private final RegionProxy regionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
    /**
     * Last id passed to onDrawerItemClick, including contact us and log out; onBackPressed
     * compares it with the default, and it is saved for recreation.
     */
    private int selectedDrawerItemId;
    private List<DrawerItem> drawerItems;
    /**
     * Stays -1 until initDefaultDrawerItem finds at least one item; on a later empty list it keeps
     * its previous value.
     */
    public int defaultItemId = -1;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity in the task,
     * so returning here does not stack a second copy on top of them.
     */
    public static void start(Context context, boolean openDrawer) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.putExtra(EXTRA_OPEN_DRAWER, openDrawer);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main, ActivityAppearanceMode.WITH_TOOLBAR_AND_DRAWER);
        // Subscribed before the drawer is built and removed in onDestroy, so region changes
        // rebuild the drawer only while this activity exists.
        RegionChangedObserver.getInstance().subscribe(listener);
        // Must run before setupDrawer, which highlights and opens defaultItemId; openDrawer comes
        // last because drawerLayout is assigned in setupDrawer.
        initDefaultDrawerItem();
        setupDrawer(savedInstanceState);
        openDrawer();
    }

    private void openDrawer() {
        Intent intent = getIntent();
        if (intent.getBooleanExtra(EXTRA_OPEN_DRAWER, false)) {
            drawerLayout.openDrawer(Gravity.START);
            getIntent().removeExtra(EXTRA_OPEN_DRAWER);
        }

    }

    /**
     * Picks the screen shown on a fresh start and the target of Back. Example: items Project
     * Estimates (0) and Order Film (3) give 3 in an EMEA market and 0 elsewhere. The list is built
     * here only to choose the id; the drawer gets its own list in refreshDrawerList.
     */
    private void initDefaultDrawerItem() {
        List<DrawerItem> drawerItems = DrawerItemsFactory.provide();
        if (drawerItems.isEmpty()) {
            return;
        }
        // EMEA markets start on order film when it is available
        if (isEmeaMarket()) {
            for (DrawerItem drawerItem: drawerItems) {
                if (drawerItem.itemId == DrawerItemKeys.ITEM_ID_ORDER_FILM) {
                    defaultItemId = drawerItem.itemId;
                    return;
                }
            }
        }
        defaultItemId = drawerItems.get(0).itemId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RegionChangedObserver.getInstance().unsubscribe(listener);
    }

    /**
     * On a region change the default is recomputed first, then the drawer is rebuilt with a new
     * adapter, and only then is Settings highlighted, because highlighting needs the new adapter.
     * The shown fragment is not replaced.
     */
    RegionChangedObserver.RegionChangedListener listener = new RegionChangedObserver.RegionChangedListener() {
        @Override
        public void onRegionChanged(long regionId) {
            initDefaultDrawerItem();
            refreshDrawerList();
            selectDrawerItem(DrawerItemKeys.ITEM_ID_SETTINGS);
        }
    };


    private boolean isEmeaMarket(){
        return regionProxy.getCurrentRegion().isEmeaMarket();
    }

    private void setupDrawer(Bundle savedInstanceState) {
        drawerLayout = (DrawerLayout) findViewById(R.id.root_view);
        drawerList = (ListView) findViewById(R.id.items_list);
        // Positions are mapped to item ids through the adapter, so clicks stay correct whatever
        // order or subset of items the region allows.
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int drawerItemId = drawerAdapter.getItem(position).itemId;
                onDrawerItemClick(drawerItemId);
            }
        });

        // The adapter must exist before selectDrawerItem and onDrawerItemClick, both of which use
        // drawerAdapter.
        refreshDrawerList();
        selectDrawerItem(defaultItemId);
        findViewById(R.id.btn_log_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDrawerItemClick(DrawerItemKeys.ITEM_ID_LOG_OUT);
            }
        });
        // A fresh start shows the default screen; after recreation the saved id is replayed, and
        // the -1 sentinel falls back to the default.
        if (savedInstanceState == null) {
            onDrawerItemClick(defaultItemId);
        } else {
            int drawerItemId = savedInstanceState.getInt(ARG_TARGET_DRAWER_ITEM_ID, -1);
            if (drawerItemId != -1) {
                onDrawerItemClick(drawerItemId);
            } else {
                onDrawerItemClick(defaultItemId);
            }
        }

        addVersion();
    }

    private void addVersion() {
        // Despite the method name, the version label is disabled and hidden, not filled in.
        TextView textVersion = (TextView) findViewById(R.id.textVersion);
        textVersion.setEnabled(false);
        textVersion.setVisibility(View.GONE);
    }

    /**
     * Highlights the first adapter row whose item carries the id; an id absent from the list, such
     * as -1 or a feature the region lacks, leaves the highlight unchanged.
     */
    private void selectDrawerItem(int drawerItemId) {
        for (int i = 0; i < drawerAdapter.getCount(); i++) {
            DrawerItem drawerItem = drawerAdapter.getItem(i);
            if (drawerItem.itemId == drawerItemId) {
                drawerAdapter.setSelectedItem(i);
                break;
            }
        }
    }

    /**
     * Each call builds a fresh list and adapter with the application context, replacing the old
     * adapter and its highlight.
     */
    private void refreshDrawerList() {
        drawerItems = DrawerItemsFactory.provide();
        drawerAdapter = new DrawerAdapter(App.getContext(), drawerItems);
        drawerList.setAdapter(drawerAdapter);
    }

    @Override
    public void onBackPressed() {
        // An open search view is closed first. Then, for example, on Settings (7) with default 0,
        // Back shows Project Estimates instead of leaving, and only a Back on the default screen
        // reaches the system.
        if (hideSearchViewIfVisible()) {
            return;
        }
        if (selectedDrawerItemId != defaultItemId) {
            onDrawerItemClick(defaultItemId);
            drawerAdapter.setSelectedItemById(defaultItemId);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A -1 id is not stored, so on restore setupDrawer reads the -1 default and shows the
        // default screen.
        if (selectedDrawerItemId != -1) {
            outState.putInt(ARG_TARGET_DRAWER_ITEM_ID, selectedDrawerItemId);
        }
        super.onSaveInstanceState(outState);
    }

    private void onDrawerItemClick(int drawerItemId) {
        // Closing the drawer, hiding search and recording the id happen for every id, even when
        // only the orientation is changed below.
        drawerLayout.closeDrawer(Gravity.START);
        hideSearchView();
        selectedDrawerItemId = drawerItemId;

        // Contact us opens an email app rather than a screen, so the highlight stays on the
        // current item.
        if (drawerItemId != DrawerItemKeys.ITEM_ID_CONTACT_US)
            drawerAdapter.setSelectedItemById(drawerItemId);

        // In landscape only the orientation request is made and the switch is skipped for this
        // call. If the activity is recreated in portrait, the saved selectedDrawerItemId is what
        // setupDrawer dispatches again.
        if(drawerItemId != DrawerItemKeys.ITEM_ID_CONTACT_US && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            switch (drawerItemId) {
                case DrawerItemKeys.ITEM_ID_PROJECT_ESTIMATES:
                    replaceFragment(ProjectEstimatorFragment.newInstance(), ProjectEstimatorFragment.TAG);
                    break;
                case DrawerItemKeys.ITEM_ID_FILM_TO_GLASS:
                    // EMEA markets need full dealer information before the details screen opens,
                    // and otherwise get a settings prompt. Other markets first show a disclaimer:
                    // accepting opens the details, and declining leaves the disclaimer on screen.
                    if (isEmeaMarket()) {
                        if (Settings.getDealerInfo().isFull()) {
                            replaceFragmentAllowStateLoss(FilmToGlassDetailsFragment.newInstance(true), FilmToGlassMainFragment.TAG);
                        } else {
                            showSettingsAlert();
                        }
                    } else {
                        DisclaimerFragment disclaimerFragment = DisclaimerFragment.newInstance();
                        disclaimerFragment.setDisclaimerResultListener(new DisclaimerFragment.DisclaimerResultListener() {
                            @Override
                            public void onPositive() {
                                replaceFragmentAllowStateLoss(FilmToGlassDetailsFragment.newInstance(false), FilmToGlassMainFragment.TAG);
                            }

                            @Override
                            public void onNegative() {
                            }
                        });
                        replaceFragment(disclaimerFragment, DisclaimerFragment.TAG);
                    }
                    break;
                case DrawerItemKeys.ITEM_ID_E_WARRANTY:
                    // The presenter and fragment are linked both ways before the fragment is
                    // shown; the presenter gets its own network check, auth handler and string
                    // provider.
                    EwarrantyFragment ewarrantyFragment = EwarrantyFragment.newInstance();
                    UserProxy userProxy = (UserProxy) Model.INSTANCE.getProxy("proxy.user");
                    EwarrantyPresenter ewarrantyPresenter = new EwarrantyPresenter(
                            new InternetChecker(MainActivity.this),
                            new AuthHandler(userProxy, APIServiceFactory.getAuthApiService(),
                                    APIServiceFactory.getUserWPApiService(),
                                    APIServiceFactory.getUserService()),
                            new StringProvider(MainActivity.this),
                            userProxy);
                    ewarrantyPresenter.setView(ewarrantyFragment);
                    ewarrantyFragment.setPresenter(ewarrantyPresenter);
                    replaceFragment(ewarrantyFragment, EwarrantyFragment.TAG);
                    break;
                case DrawerItemKeys.ITEM_ID_ORDER_FILM:
                    replaceFragment(OrderFilmFragment.newInstance(), OrderFilmFragment.TAG);
                    break;
                case DrawerItemKeys.ITEM_ID_SETTINGS:
                    replaceFragment(SettingsFragment.newInstance(true), SettingsFragment.TAG);
                    break;
                case DrawerItemKeys.ITEM_ID_DIGITAL_TOOL_BOX:
                    replaceFragment(LibraryFragment.newInstance(), LibraryFragment.TAG);
                    break;
                case DrawerItemKeys.ITEM_ID_PI_TAPE:
                    // Wired like the e-warranty screen: the search presenter gets the shared
                    // region proxy plus product and recent proxies and is linked to the fragment
                    // before it is shown.
                    PiTapeSearchFragment piTapeSearchFragment = PiTapeSearchFragment.newInstance();
                    ProductProxy productProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
                    RecentProxy recentProxy = (RecentProxy) Model.INSTANCE.getProxy("recent.proxy");
                    StringProvider stringProvider = new StringProvider(this);
                    SearchFilmPresenter searchFilmPresenter = new SearchFilmPresenter(regionProxy, productProxy, recentProxy, stringProvider);
                    searchFilmPresenter.setView(piTapeSearchFragment);
                    piTapeSearchFragment.setPresenter(searchFilmPresenter);
                    replaceFragment(piTapeSearchFragment, PiTapeSearchFragment.TAG);
                    break;
                case DrawerItemKeys.ITEM_ID_ABOUT_US:
                    replaceFragment(AboutFragment.newInstance(), AboutFragment.TAG);
                    break;
                case DrawerItemKeys.ITEM_ID_CONTACT_US:
                    // Starts an email to the configured contact address with a feedback subject
                    // and an empty body; no fragment changes.
                    IntentHelper.sendEmail(this, new String[] { getString(R.string.contact_us_email) }, getString(R.string.feedback_subject), "");
                    break;
                case DrawerItemKeys.ITEM_ID_LOG_OUT:
                    tryLogout();
                    break;
            }
        }

    }

    /**
     * With unsynced data the user must confirm through a dialog; cancel does nothing, and ok or an
     * already synced model goes on to the logout sync.
     */
    private void tryLogout() {
        if (!Model.INSTANCE.isAllSynked()) {
            DialogUtil.showUnsynkedDataDialog(this, new DialogUtil.OnDialogClicked() {
                @Override
                public void okClicked() {
                    callService();
                }

                @Override
                public void cancelClicked() {

                }
            });
        } else {
            callService();
        }
    }

    /**
     * Only starts the logout sync and shows a progress indicator; the sign-out itself happens when
     * onLogoutCompleted calls performLogout.
     */
    private void callService() {
        Model.INSTANCE.sync("logout");
        showPleaseWait();
    }

    /**
     * The progress indicator is hidden before finishing, and the sign-in screen is started from
     * this activity as it finishes.
     */
    private void performLogout() {
        hidePleaseWait();
        finish();
        SignInActivity.start(this);
    }

    @Override
    protected void onLogoutCompleted() {
        super.onLogoutCompleted();
        performLogout();
    }

    /**
     * Shown when an EMEA market lacks full dealer information; the positive button opens the
     * settings screen and cancel just dismisses the dialog.
     */
    private void showSettingsAlert() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.missingSettings)
                .setMessage(R.string.youMustEnterDealerInformationToForApprovalOfThisConfiguration)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingsActivity.startActivity(MainActivity.this);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

}
