/*
 * Runs background data sync as a started foreground service and reports the outcome through local
 * broadcasts. Each start intent carries a mode string. onStartCommand puts the service in the
 * foreground, then either broadcasts completion at once when offline or calls sync. sync's
 * AsyncTask runs the matching settings or project calls off the main thread. The task returns an
 * action string, which onStartCommand broadcasts before stopping that start request; BaseActivity
 * listens for both actions.
 */
package com.belririx.solargard.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.handler.ProjectHandler;
import com.belririx.solargard.handler.SettingHandler;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.networking.APIServiceFactory;
import com.belririx.solargard.networking.ExecutorFactory;
import com.belririx.solargard.utils.ConnectionUtil;

import java.util.concurrent.Executor;

public class SyncService extends Service {

    //actions
    public static final String SYNC_COMPLETED_ACTION = "com.solargard.sync_completed";
    /**
     * Broadcast instead of the completion action when the user is not logged in or a logout was
     * requested.
     */
    public static final String PERFORM_LOGOUT = "com.solargard.perform_logout";

    //sync modes
    public static final String SYNC_PROJECTS_AND_GET_SETTINGS = "sync_projects_and_post_settings";
    public static final String GET_SETTING = "get_setting";
    public static final String SYNC_PROJECTS = "sync_projects";
    public static final String POST_SETTING = "post_setting";
    public static final String LOGOUT = "logout";

    //extra keys
    private static final String MODE_KEY = "sync_mode";
    private static final String TAG = SyncService.class.getSimpleName();

    private Executor executor;
    /**
     * Proxies are looked up from Model by key when the service object is constructed, before
     * onStartCommand runs, and are handed to the handlers below.
     */
    private final ProjectProxy projectProxy = (ProjectProxy) Model.INSTANCE.getProxy("project.proxy");
    private final ProjectHandler projectHandler = new ProjectHandler(projectProxy, APIServiceFactory.getProjectsApiService());
    private final UserProxy userProxy = (UserProxy) Model.INSTANCE.getProxy("proxy.user");
    private final SettingHandler settingHandler = new SettingHandler(APIServiceFactory.getBaseSettingAPIService(),
            APIServiceFactory.getDealerSettingAPIService(), APIServiceFactory.getPricingSettingAPIService(),
            APIServiceFactory.getUserWPApiService(), userProxy,
            Model.INSTANCE.getProxy("product.proxy"));

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Pass one of the mode constants above, since sync compares the extra against them.
     */
    public static Intent getStartIntent(Context context, String mode) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(MODE_KEY, mode);
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, " onStartCommand");
        if (intent == null) return START_REDELIVER_INTENT;
        // The service enters the foreground with the sync notification before any work starts and
        // stays there until stopSelf ends it.
        startForeground(ForegroundNotificationFactory.NOTIFICATION_ID, ForegroundNotificationFactory.provide(this));
        if (ConnectionUtil.isInternetConnected(this)) {
            sync(intent.getStringExtra(MODE_KEY), new OnDataUpdatedListener() {
                @Override
                public void onDataUpdated(String action) {
                    notifySyncFinished(action);
                    // stopSelf with this startId stops the service only if this is the most recent
                    // start request. A later request keeps the service alive until its own task
                    // calls stopSelf.
                    stopSelf(startId);
                }
            });
        } else {
            // When offline no task is started, but registered receivers still get the completion
            // action.
            notifySyncFinished(SYNC_COMPLETED_ACTION);
            stopSelf(startId);
        }
        return START_REDELIVER_INTENT;
    }

    @SuppressLint("StaticFieldLeak")
    public void sync(String mode, @Nullable final OnDataUpdatedListener listener) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // The login check comes before the switch. A logged-out user therefore gets
                // PERFORM_LOGOUT for every mode, LOGOUT included, without Model.logOut being
                // called.
                if (!SyncService.this.userProxy.isLoggedIn()) {
                    return PERFORM_LOGOUT;
                }
                switch (mode) {
                    case SYNC_PROJECTS_AND_GET_SETTINGS: {
                        // Connectivity is checked again inside the task because it can change
                        // after onStartCommand. When offline the step is skipped but the
                        // completion action is still returned.
                        if (ConnectionUtil.isInternetConnected(SyncService.this)) {
                            settingHandler.getSetting();
                            projectHandler.syncProjects();
                        }
                    }
                    break;
                    case SYNC_PROJECTS: {
                        if (ConnectionUtil.isInternetConnected(SyncService.this)) {
                            projectHandler.syncProjects();
                        }
                    }
                    break;
                    case GET_SETTING: {
                        if (ConnectionUtil.isInternetConnected(SyncService.this)) {
                            settingHandler.getSetting();
                        }
                    }
                    break;
                    case POST_SETTING: {
                        if (ConnectionUtil.isInternetConnected(SyncService.this)) {
                            settingHandler.postSettings();
                        }
                    }
                    break;
                    case LOGOUT: {
                        // Returns early so that a logout yields PERFORM_LOGOUT rather than the
                        // completion action.
                        Model.INSTANCE.logOut();
                        return PERFORM_LOGOUT;
                    }
                }
                // Reached after every sync mode and for any mode string that matches no case.
                return SYNC_COMPLETED_ACTION;
            }

            @Override
            protected void onPostExecute(String action) {
                super.onPostExecute(action);
                if (listener == null) return;
                listener.onDataUpdated(action);
            }
        }.executeOnExecutor(ExecutorFactory.provide());
    }


    private void notifySyncFinished(String action) {
        // The broadcast carries only the action, with no extras.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    public interface OnDataUpdatedListener {
        void onDataUpdated(String action);
    }
}
