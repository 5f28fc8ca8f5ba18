package com.belririx.solargard;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.handler.AuthHandler;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.networking.APIServiceFactory;
import com.belririx.solargard.networking.ExecutorFactory;
import com.belririx.solargard.ui.activity.SplashActivity;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.belririx.solargard.ui.adapter.DrawerItem;
import com.belririx.solargard.ui.signin.SignInActivity;
import com.sg.R78A.SolarGardSolutions.R;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the device and the user's taps do for the tests: the backend stand-in on the port the URL
 * resources name, idling the main thread while background work finishes, starting the activities
 * and services the app asks for, and the dealer the app's own code makes: a fresh install, an
 * account signed in, a region, the dealer information.
 */
public final class Host {

    public static final String PASSWORD = "secret1";

    /** The activities started, until they are destroyed. */
    private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    private Host() {
    }

    public static void startServer() throws IOException {
        try {
            StubServer.start(8080);
        } catch (BindException alreadyRunning) {
            // started by an earlier test in this JVM
        }
    }

    /**
     * A fresh install with the stand-in running: the app's static state of an earlier test in this
     * JVM is forgotten and its activities are destroyed.
     */
    public static void freshInstall() throws IOException {
        // Settings keeps the preferences of the first app made in this JVM.
        ((SharedPreferences) ReflectionHelpers.getStaticField(Settings.class, "prefs")).edit().clear().commit();
        // FileProvider keeps the folders of the first app it served.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // A splash keeps its loading task for the next one.
        ReflectionHelpers.setStaticField(SplashActivity.class, "initTask", null);
        // Activities of an earlier test would still hear the sync broadcasts.
        for (ActivityController<? extends Activity> controller : running) {
            controller.pause().stop().destroy();
        }
        running.clear();
        startServer();
    }

    /** Starts the app from the launcher and follows it past the splash to the screen that stays. */
    public static Activity startApp() {
        Context context = RuntimeEnvironment.getApplication();
        Activity screen = follow(start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())));
        for (long end = System.currentTimeMillis() + 30000; screen instanceof SplashActivity && System.currentTimeMillis() < end; ) {
            screen = follow(screen);
        }
        return screen;
    }

    /** A fresh install started from the launcher: the splash loads the bundled data and asks for sign-in. */
    public static Activity launch() throws IOException {
        freshInstall();
        Activity screen = startApp();
        assertEquals(SignInActivity.class, screen.getClass());
        return screen;
    }

    /**
     * Over {@link #launch()}: a new dealer signed up and signed in, the region chosen and the dealer
     * information complete; returns the sign-in screen.
     */
    public static Activity signedInDealer(long regionId) throws IOException {
        Activity screen = launch();
        signUp();
        chooseRegion(regionId);
        storeDealerInfo(regionId);
        return screen;
    }

    /** Over {@link #signedInDealer(long)}: the wizard done, the main screen open with this drawer item tapped. */
    public static Activity openDrawerItem(long regionId, int drawerItemId) throws IOException {
        Activity signIn = signedInDealer(regionId);
        Settings.setWizardCompleted(true);
        MainActivity.start(signIn, false);
        Activity main = next();
        tapDrawerItem(main, drawerItemId);
        return main;
    }

    /** Registers a new account through the app's AuthHandler, as create account does, and waits until it is signed in. */
    public static void signUp() throws IOException {
        final UserProxy user = (UserProxy) Model.INSTANCE.getProxy("proxy.user");
        final Throwable[] failure = new Throwable[1];
        // A stand-in started by another test JVM may go away meanwhile: then this JVM starts its own.
        for (int attempt = 0; attempt < 3 && !user.isLoggedIn(); attempt++) {
            failure[0] = null;
            startServer();
            String email = "dealer" + System.nanoTime() + "@example.com";
            new AuthHandler(user, APIServiceFactory.getAuthApiService(), APIServiceFactory.getUserWPApiService(),
                    APIServiceFactory.getUserService()).register(email, PASSWORD, email, "Dana", "Glass Co", "62701", false,
                    new AuthHandler.AuthListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            failure[0] = t;
                        }
                    });
            settleUntil(() -> user.isLoggedIn() || failure[0] != null);
        }
        assertTrue(String.valueOf(failure[0]), user.isLoggedIn());
    }

    /** Creates an account on the stand-in as another client does; returns its e-mail, which is also its login. */
    public static String newAccount() throws IOException {
        String email = "user" + System.nanoTime() + "@example.com";
        http("POST", "/wp/users/create?user_login=" + email + "&user_pass=" + PASSWORD + "&user_email=" + email
                + "&company=Glass+Co&zip_code=10001", null);
        return email;
    }

    /** As the sign-in screen's region choice does. */
    public static void chooseRegion(long regionId) {
        Settings.setPreviewRegionId(regionId);
        Settings.changeRegion(((RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources")).getRegionById(regionId));
    }

    /** Picks the region in the screen's business region list, as the user does. */
    public static void pickRegion(Activity screen, long regionId) {
        Spinner regions = screen.findViewById(R.id.spinBusinessRegion);
        for (int i = 0; i < regions.getCount(); i++) {
            if (((Region) regions.getItemAtPosition(i)).getId() == regionId) {
                regions.setSelection(i);
            }
        }
        settle();
    }

    /** Complete dealer information as the dealer form leaves it: a dealer in the USA for region 1, else in Germany. */
    public static void storeDealerInfo(long regionId) {
        boolean usa = regionId == 1;
        DealerInfo dealer = new DealerInfo();
        dealer.setCompanyName("Glass Co");
        dealer.setAddress("1 Main St");
        dealer.setCity(usa ? "Springfield" : "Berlin");
        dealer.setState(usa ? "IL" : null);
        dealer.setZip(usa ? "62701" : "10115");
        dealer.setContactNumber(usa ? "(555) 123-4567" : "+49 30 1234567");
        dealer.setContactEmail("dealer@example.com");
        dealer.setCountryId(usa ? 1 : 3);
        Settings.setDealerInfo(dealer);
        assertTrue(Settings.getDealerInfo().isFull());
    }

    /**
     * A request to the stand-in as another client of the signed-in user (if any) sends it; returns
     * the status, a space and the body.
     */
    public static String http(String method, String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8080" + path).openConnection();
        connection.setRequestMethod(method);
        UserProxy user = (UserProxy) Model.INSTANCE.getProxy("proxy.user");
        if (user.getDPPAuthToken() != null) {
            connection.setRequestProperty("X-Auth-Token", user.getDPPAuthToken());
        }
        if (json != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        Scanner body = new Scanner(status < 400 ? connection.getInputStream() : connection.getErrorStream(), "UTF-8");
        return status + " " + (body.useDelimiter("\\A").hasNext() ? body.next() : "");
    }

    /**
     * Runs the main looper until it, the app's background queue and the HTTP calls have all been
     * quiet for a few turns in a row (30 s at the most).
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 30000;
        for (int quiet = 0; quiet < 4 && System.currentTimeMillis() < end; ) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() | drain(ExecutorFactory.provide())
                    | drain(AsyncTask.SERIAL_EXECUTOR) | httpCallsRunning();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Settles until the condition holds (a minute at the most), for work that waits on the stand-in. */
    public static void settleUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Waits for the tasks queued before now on a serial executor; true when it had to wait. */
    private static boolean drain(Executor executor) {
        CountDownLatch done = new CountDownLatch(1);
        executor.execute(done::countDown);
        try {
            if (done.await(10, TimeUnit.MILLISECONDS)) {
                return false;
            }
            done.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    private static boolean httpCallsRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** Starts, as the system would, the next activity the app asked for; null when none. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        return start(intent);
    }

    /** Starts an activity as the system does, and keeps it to destroy it once it finishes. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            running.add(controller);
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Does what the system does until the app asks for nothing more: runs the services it started,
     * starts the activities it asked for and destroys those that finished (which stops them hearing
     * sync broadcasts). Returns the last activity started, else the given screen.
     */
    public static Activity follow(Activity screen) {
        for (boolean busy = true; busy; ) {
            settle();
            for (Iterator<ActivityController<? extends Activity>> i = running.iterator(); i.hasNext(); ) {
                ActivityController<? extends Activity> controller = i.next();
                if (controller.get().isFinishing()) {
                    controller.pause().stop().destroy();
                    i.remove();
                }
            }
            busy = runServices() > 0;
            Activity next = next();
            if (next != null) {
                screen = next;
                busy = true;
            }
        }
        return screen;
    }

    /** Runs, as the system does, the services the app started; returns how many. */
    @SuppressWarnings("unchecked")
    public static int runServices() {
        int count = 0;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; count++) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle();
        }
        return count;
    }

    /** Taps the item of the main screen's drawer. */
    public static void tapDrawerItem(Activity main, int itemId) {
        ListView drawer = main.findViewById(R.id.items_list);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((DrawerItem) drawer.getItemAtPosition(i)).itemId == itemId) {
                drawer.performItemClick(null, i, i);
            }
        }
        settle();
    }

    /** Types into fields: id, text, id, text, ... */
    public static void type(Activity activity, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** The message of the dialog shown last (platform or AppCompat). */
    public static String dialogMessage() {
        return String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    /** The texts shown on the screen, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0 || hint != null) {
                out.append(text.length() > 0 ? text : "[" + hint + "]").append('\n');
            }
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Draws the activity's window into a PNG file (needs native graphics). */
    public static void screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
