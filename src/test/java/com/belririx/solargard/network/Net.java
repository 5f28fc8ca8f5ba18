/*
 * Gathers helpers the network tests share. setOnline switches the active network of Robolectric's
 * shadow ConnectivityManager. signIn runs the app's AuthHandler and waits until the user proxy is
 * logged in. runSyncServices runs the services started so far and collects the local broadcasts
 * they send. text and app resolve strings and the Robolectric application, which the other helpers
 * build on.
 */
package com.belririx.solargard.network;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.handler.AuthHandler;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.networking.APIServiceFactory;
import com.belririx.solargard.service.SyncService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the network tests share: the connection, signing in, the sync broadcasts. */
final class Net {

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi NetworkInfo; offline sets the active network to null.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Signs in through the app's AuthHandler and waits for it. */
    static UserProxy signIn(String email) {
        final UserProxy user = (UserProxy) Model.INSTANCE.getProxy("proxy.user");
        new AuthHandler(user, APIServiceFactory.getAuthApiService(), APIServiceFactory.getUserWPApiService(),
                APIServiceFactory.getUserService()).signIn(email, Host.PASSWORD, null);
        Host.settleUntil(user::isLoggedIn);
        return user;
    }

    /** Runs, as the host does, the services (SyncService) the app started; returns their local broadcasts. */
    static List<String> runSyncServices() {
        final List<String> actions = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        };
        // Only the completion and logout actions are recorded, so a test can tell a normal sync
        // from a forced logout.
        IntentFilter filter = new IntentFilter(SyncService.SYNC_COMPLETED_ACTION);
        filter.addAction(SyncService.PERFORM_LOGOUT);
        LocalBroadcastManager.getInstance(app()).registerReceiver(receiver, filter);
        // The receiver is registered before the services run, so no broadcast is missed. The wait
        // expects at least as many broadcasts as the count Host.runServices returns, and settle
        // lets trailing work finish before unregistering.
        final int count = Host.runServices();
        Host.settleUntil(() -> actions.size() >= count);
        Host.settle();
        LocalBroadcastManager.getInstance(app()).unregisterReceiver(receiver);
        return actions;
    }

    static String text(int id) {
        return app().getString(id);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
