/*
 * Base screen for the app's activities. It wraps the subclass layout in a toolbar or
 * toolbar-and-drawer frame with a hideable floating search view, and forwards dialog calls to a
 * DialogController. A static counter of started activities triggers a project sync and a settings
 * fetch when the first activity starts while the user is logged in. Each started activity listens
 * for SyncService's local broadcasts and turns them into the onSyncFinished and onLogoutCompleted
 * hooks that subclasses override.
 */
package com.belririx.solargard.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.service.SyncService;
import com.belririx.solargard.ui.base.callbacks.FragmentCallbackActivity;
import com.belririx.solargard.ui.util.DialogController;
import com.belririx.solargard.ui.util.SearchViewController;

public class BaseActivity extends FragmentCallbackActivity {

    private static final String TAG = "BaseActivity";

    /**
     * Shared by every BaseActivity instance. It is raised in onStart and lowered in onStop, so it
     * counts the activities that are currently started.
     */
    private static int activityCounter = 0;

    private static final String SCREEN_RESTORED = "screen_restored";

    private Toolbar toolbar;

    @Nullable
    private FloatingSearchView mSearchView;

    @Nullable
    private SearchViewController mSearchViewController;

    private DialogController dialogController;

    /**
     * Read from Model at construction and used only for the login check in onStart.
     */
    private UserProxy userProxy = (UserProxy) Model.INSTANCE.getProxy("proxy.user");

    /**
     * Set by showPleaseWait and cleared by hidePleaseWait. It is separate from the progress dialog
     * that dialogController manages.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so the dialog methods below must not be called before onCreate has run.
        dialogController = new DialogController(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // A plain setContentView call gets the toolbar frame by default; subclasses that want the
        // bare layout pass NORMAL.
        setContentView(layoutResID, ActivityAppearanceMode.WITH_TOOLBAR);
    }

    public void setContentView(@LayoutRes int layoutResID, @NonNull ActivityAppearanceMode activityAppearanceMode) {
        if (activityAppearanceMode == ActivityAppearanceMode.NORMAL) {
            super.setContentView(layoutResID);
        } else {
            int modeLayoutResID = 0;
            if (activityAppearanceMode == ActivityAppearanceMode.WITH_TOOLBAR) {
                modeLayoutResID = R.layout.activity_base_with_toolbar;
            } else if (activityAppearanceMode == ActivityAppearanceMode.WITH_TOOLBAR_AND_DRAWER) {
                modeLayoutResID = R.layout.activity_base_with_toolbar_and_drawer;
            }
            super.setContentView(modeLayoutResID);
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The action bar set from the frame's toolbar shows an up arrow, which
            // onOptionsItemSelected maps to finish.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            if (activityAppearanceMode == ActivityAppearanceMode.WITH_TOOLBAR_AND_DRAWER) {
                DrawerLayout drawerLayout = findViewById(R.id.root_view);
                // Zero is passed for both drawer open/close description resources; syncState draws
                // the drawer icon on the toolbar.
                ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
                toggle.syncState();
            }
            if (activityAppearanceMode == ActivityAppearanceMode.WITH_TOOLBAR ||
                    activityAppearanceMode == ActivityAppearanceMode.WITH_TOOLBAR_AND_DRAWER) {
                // The search view starts hidden. Closing it from its own UI hides it through the
                // controller and clears the query, with a guard so that a hide already under way
                // is not started twice.
                mSearchView = findViewByIdCast(R.id.searchView);
                mSearchViewController = new SearchViewController(mSearchView);
                mSearchView.setVisibility(View.GONE);
                mSearchView.addOnSearchCloseListener(new FloatingSearchView.OnSearchCloseListener() {
                    @Override
                    public void onSearchClose() {
                        if (mSearchViewController != null && mSearchViewController.isRevealed() && !mSearchViewController.isHiding()) {
                            mSearchViewController.hide();
                            if (mSearchView != null){
                                mSearchView.clearQuery();
                            }
                        }
                    }
                });
            }
            // In drawer mode root_view is the DrawerLayout, so the subclass content becomes one of
            // its children.
            ViewGroup coordinatorLayout = findViewById(R.id.root_view);
            LayoutInflater.from(this).inflate(layoutResID, coordinatorLayout, true);
        }
    }

    /**
     * Hides a revealed search view, clears its query and then calls the close listener directly.
     * The listener's own guard on the controller's state decides whether it acts again.
     */
    public void hideSearchView() {
        if (mSearchViewController != null && mSearchViewController.isRevealed() && !mSearchViewController.isHiding()) {
            mSearchViewController.hide();
            if (mSearchView != null) {
                mSearchView.clearQuery();
                FloatingSearchView.OnSearchCloseListener listener = mSearchView.getOnSearchCloseListener();
                if (listener != null) {
                    listener.onSearchClose();
                }
            }
        }
    }

    public void replaceFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag).commit();
    }

    /**
     * For use when the activity may already have saved its state; the replacement can be lost if
     * the activity is then recreated.
     */
    public void replaceFragmentAllowStateLoss(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag).commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity and consumes the event. The search item passes its menu view
        // to reveal but still returns false.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_search:
                if (mSearchViewController != null) {
                    mSearchViewController.reveal(findViewById(R.id.menu_search));
                }
                return false;
            default:
                return false;
        }
    }

    public void setScreenTitle(int titleStringResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleStringResId);
        }
    }

    public void setScreenTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityCounter++;
        // Only the start that raises the count from 0 to 1 syncs. When moving between two screens
        // the new one starts before the old one stops, so the count goes 1, 2, 1 and no sync runs.
        // Returning from the background takes the count from 0 to 1 and syncs.
        if (activityCounter == 1 && userProxy.isLoggedIn()) {
            Model.INSTANCE.sync(SyncService.SYNC_PROJECTS);
            Model.INSTANCE.sync(SyncService.GET_SETTING);
        }
        // Registered in onStart and unregistered in onStop, so only started activities react to
        // sync broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, createIntentFilter());
    }

    private IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SyncService.SYNC_COMPLETED_ACTION);
        intentFilter.addAction(SyncService.PERFORM_LOGOUT);
        return intentFilter;
    }

    @Override
    protected void onStop() {
        activityCounter--;
        dialogController.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible search view and leaves the screen only when none is shown.
        if (isSearchViewVisible()) {
            hideSearchView();
            return;
        }
        super.onBackPressed();
    }

    /**
     * The same handling as back, for subclasses that override onBackPressed; returns whether a
     * search view was closed.
     */
    protected boolean hideSearchViewIfVisible() {
        if (isSearchViewVisible()) {
            hideSearchView();
            return true;
        }
        return false;
    }

    protected boolean isSearchViewVisible() {
        return mSearchView != null && mSearchView.getVisibility() == View.VISIBLE;
    }

    public void showAlert(String title, String message) {
        dialogController.showAlert(title, message);
    }

    public void showAlert(String title, @StringRes int messageResId) {
        dialogController.showAlert(title, messageResId);
    }

    public void showAlert(@StringRes int titleResId, @StringRes int messageResId) {
        dialogController.showAlert(titleResId, messageResId);
    }

    public void showAlert(int titleResId, String message) {
        dialogController.showAlert(titleResId, message);
    }

    public void showDialog(Dialog dialog) {
        dialogController.showDialog(dialog);
    }

    public void showDialog(AlertDialog.Builder builder) {
        dialogController.showDialog(builder);
    }

    public void showDialogToCloseActivity(String title, @StringRes int messageResId) {
        dialogController.showAlertToClosedActivity(title, messageResId);
    }

    public void showDialogToCloseActivity(@StringRes int title, @StringRes int messageResId) {
        dialogController.showAlertToClosedActivity(title, messageResId);
    }

    public void showProgressDialog() {
        dialogController.showProgressDialog();
    }

    public void showProgressDialog(boolean isCancelable) {
        dialogController.showProgressDialog(isCancelable);
    }

    public void setProgressTitle(String title) {
        dialogController.setProgressTitle(title);
    }

    public void setProgressMessage(String message) {
        dialogController.setProgressMessage(message);
    }

    public void closeProgressDialog() {
        dialogController.closeProgressDialog();
    }

    public boolean isProgressDialogShowing() {
        return dialogController.isProgressDialogShowing();
    }

    public void closeDialog(Dialog dialog) {
        dialogController.closeDialog(dialog);
    }

    public boolean isShowing(Dialog dialog) {
        return dialogController.isShowing(dialog);
    }

    public enum ActivityAppearanceMode {
        NORMAL, WITH_TOOLBAR, WITH_TOOLBAR_AND_DRAWER
    }

    /**
     * Empty hooks that syncReceiver calls on the main thread; subclasses override them to refresh
     * after a sync or to react to a logout.
     */
    protected void onSyncFinished() {

    }

    protected void onLogoutCompleted() {

    }

    protected void showPleaseWait() {
        // The stock dialog's content is replaced by a gray spinner on a transparent window.
        // Because it cannot be dismissed with back, hidePleaseWait must be called to remove it.
        progressDialog = ProgressDialog.show(this, null, null);
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.gray), android.graphics.PorterDuff.Mode.SRC_IN);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(progressBar);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void hidePleaseWait() {
        // Nulling the field means a second call, or a call without an earlier showPleaseWait, does
        // nothing.
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.cancel();
            progressDialog = null;
        }
    }


    @Nullable
    public FloatingSearchView getSearchView(){
        return mSearchView;
    }

    protected <T extends View> T findViewByIdCast(@IdRes int id) {
        // Unchecked cast: a view of another type throws ClassCastException where the result is
        // assigned, not here.
        return (T) findViewById(id);
    }

    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null || intent.getAction().isEmpty()) return;
            switch (intent.getAction()) {
                case SyncService.SYNC_COMPLETED_ACTION: {
                    // A sync completion is passed on as an onFragmentCallback with null arguments
                    // before the onSyncFinished hook, so the FragmentCallbackActivity handling
                    // runs first.
                    BaseActivity.this.onFragmentCallback(null, null, null);
                    BaseActivity.this.onSyncFinished();
                }
                break;
                case SyncService.PERFORM_LOGOUT: {
                    BaseActivity.this.onLogoutCompleted();
                }
                break;
            }
        }
    };
}
