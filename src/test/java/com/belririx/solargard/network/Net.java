package com.belririx.solargard.network;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.domain.tasks.GetAllDataTask;
import com.belririx.solargard.handler.AuthHandler;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.networking.APIServiceFactory;
import com.belririx.solargard.service.SyncService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** What the network tests share: the server as another client sees it, the host running services, waiting. */
final class Net {

    static final String PASSWORD = "secret1";

    /** A fresh install with the stand-in running and the catalogue loaded as the first start does. */
    static void serverAndData() throws Exception {
        freshInstall();
        GetAllDataTask.doInBackground();
    }

    /** Settings keeps its preferences in a static field made with the first test's application. */
    static void freshInstall() throws Exception {
        Field prefs = Settings.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.get(null)).edit().clear().commit();
        Host.startServer();
    }

    /** Idles the main looper until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** A request to the stand-in as another client sends it; returns the status, a space and the body. */
    static String http(String method, String path, String authToken, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8080" + path).openConnection();
        connection.setRequestMethod(method);
        if (authToken != null) {
            connection.setRequestProperty("X-Auth-Token", authToken);
        }
        if (json != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        Scanner body = new Scanner(status < 400 ? connection.getInputStream() : connection.getErrorStream(), "UTF-8");
        return status + " " + (body.useDelimiter("\\A").hasNext() ? body.next() : "");
    }

    /** Registers a new account on the stand-in; returns its e-mail, which is also its login. */
    static String newAccount() throws IOException {
        String email = "u" + System.nanoTime() + "@example.com";
        http("POST", "/wp/users/create?user_login=" + email + "&user_pass=" + PASSWORD + "&user_email=" + email, null, null);
        return email;
    }

    /** Signs in through the app's AuthHandler and waits for it. */
    static UserProxy signIn(String email) throws Exception {
        final UserProxy user = (UserProxy) Model.INSTANCE.getProxy("proxy.user");
        new AuthHandler(user, APIServiceFactory.getAuthApiService(), APIServiceFactory.getUserWPApiService(),
                APIServiceFactory.getUserService()).signIn(email, PASSWORD, null);
        await(user::isLoggedIn);
        return user;
    }

    /** Runs, as the host does, the SyncService starts the app asked for; returns their local broadcasts. */
    static List<String> runSyncServices() throws Exception {
        final List<String> actions = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter(SyncService.SYNC_COMPLETED_ACTION);
        filter.addAction(SyncService.PERFORM_LOGOUT);
        LocalBroadcastManager.getInstance(app()).registerReceiver(receiver, filter);
        int started = 0;
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            if (SyncService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(SyncService.class, intent).create().startCommand(0, ++started);
            }
        }
        final int count = started;
        await(() -> actions.size() >= count);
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
