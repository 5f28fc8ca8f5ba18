package com.belririx.solargard.main;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.ui.signin.SignInActivity;
import com.sg.R78A.SolarGardSolutions.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A dealer account on the server stand-in, signed in the way the app does it. */
final class Dealer {

    static final String PASSWORD = "secret1";

    private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    private Dealer() {
    }

    /**
     * Creates an account, starts the app, signs in on the sign-in screen with the given business
     * region and returns the screen the app reaches (the wizard, or Main when wizardDone).
     */
    static Activity signIn(long regionId, boolean wizardDone) throws Exception {
        Activity screen = launch();
        String email = "dealer" + System.nanoTime() + "@example.com";
        server("POST", "/wp/users/create?user_login=" + URLEncoder.encode(email, "UTF-8") + "&user_pass=" + PASSWORD
                + "&user_email=" + URLEncoder.encode(email, "UTF-8") + "&company=Glass+Co&zip_code=10001");
        Settings.setWizardCompleted(wizardDone);
        Spinner regions = screen.findViewById(R.id.spinBusinessRegion);
        for (int i = 0; i < regions.getCount(); i++) {
            if (((Region) regions.getItemAtPosition(i)).getId() == regionId) {
                regions.setSelection(i);
            }
        }
        ((EditText) screen.findViewById(R.id.editUsername)).setText(email);
        ((EditText) screen.findViewById(R.id.editPassword)).setText(PASSWORD);
        screen.findViewById(R.id.btnSignIn).performClick();
        return follow();
    }

    /** Starts the app from the launcher on a fresh install: it loads the data and shows sign-in. */
    static Activity launch() throws Exception {
        Host.startServer();
        // Settings keeps the preferences of the first app made in this JVM; a fresh install has none.
        Field prefs = Settings.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.get(null)).edit().clear().commit();
        // Activities of an earlier test would still hear the sync broadcasts.
        for (ActivityController<? extends Activity> controller : running) {
            controller.pause().stop().destroy();
        }
        running.clear();
        Context context = RuntimeEnvironment.getApplication();
        start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Activity screen = follow();
        assertEquals(SignInActivity.class, screen.getClass());
        return screen;
    }

    /** Starts the app again from the launcher and returns the screen it reaches. */
    static Activity restart() {
        Context context = RuntimeEnvironment.getApplication();
        start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        return follow();
    }

    /** Runs the services the app started, like the system would, then the activities it asked for. */
    static Activity follow() {
        Activity screen = null;
        while (true) {
            Host.settle();
            destroyFinished();
            boolean ran = runServices();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                screen = start(intent);
            } else if (!ran) {
                return screen;
            }
        }
    }

    /** Starts an activity and keeps its controller, so that it can be destroyed once it finishes. */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            running.add(controller);
            Host.settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The system destroys finished activities, which stops them listening for sync broadcasts. */
    private static void destroyFinished() {
        for (Iterator<ActivityController<? extends Activity>> i = running.iterator(); i.hasNext(); ) {
            ActivityController<? extends Activity> controller = i.next();
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                i.remove();
            }
        }
    }

    /** True when there were any. */
    @SuppressWarnings("unchecked")
    static boolean runServices() {
        boolean ran = false;
        for (Intent intent = next(); intent != null; intent = next()) {
            ran = true;
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            Host.settle();
        }
        return ran;
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** The server's answer to a call made with the signed-in user's token, if any. */
    static String server(String method, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8080" + path).openConnection();
        connection.setRequestMethod(method);
        UserProxy user = (UserProxy) Model.INSTANCE.getProxy("proxy.user");
        if (user.getDPPAuthToken() != null) {
            connection.setRequestProperty("X-Auth-Token", user.getDPPAuthToken());
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
