package com.belririx.solargard.approval;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import android.widget.ListView;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.handler.AuthHandler;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.networking.APIServiceFactory;
import com.belririx.solargard.ui.activity.main.DrawerItemKeys;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.belririx.solargard.ui.adapter.DrawerItem;
import com.belririx.solargard.utils.Utils;
import com.sg.R78A.SolarGardSolutions.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The state the film-to-glass screens start from, set up as the app does: the splash loads the
 * bundled data, an account is registered and signed in through AuthHandler, the region is chosen
 * with Settings.changeRegion and the dealer form is complete.
 */
final class Scene {

    private Scene() {
    }

    /** A fresh install started from the launcher, which loads the data and asks for sign-in. */
    static void dataLoaded() throws Exception {
        forgetFileProviderRoots();
        Host.startServer();
        final Application app = RuntimeEnvironment.getApplication();
        Host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).clearNextStartedActivities();
    }

    static void signedInDealer(long regionId) throws Exception {
        dataLoaded();
        final UserProxy userProxy = (UserProxy) Model.INSTANCE.getProxy("proxy.user");
        final Throwable[] failure = new Throwable[1];
        // A server started by another test JVM may go away meanwhile: then this JVM starts its own.
        for (int attempt = 0; attempt < 3 && !userProxy.isLoggedIn(); attempt++) {
            failure[0] = null;
            Host.startServer();
            String email = "t5-" + System.nanoTime() + "@example.com";
            new AuthHandler(userProxy, APIServiceFactory.getAuthApiService(), APIServiceFactory.getUserWPApiService(),
                    APIServiceFactory.getUserService()).register(email, "Secret123", email, "Dana", "Dealer", "dana", false,
                    new AuthHandler.AuthListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            failure[0] = t;
                        }
                    });
            waitFor(() -> userProxy.isLoggedIn() || failure[0] != null);
        }
        assertTrue(String.valueOf(failure[0]), userProxy.isLoggedIn());

        changeRegion(regionId);

        // as the dealer form leaves it
        Settings.setCounty(1);
        DealerInfo dealer = DealerInfo.createEmptyDealerInfo();
        dealer.setCompanyName("Glaze" + System.nanoTime());
        dealer.setAddress("1 Main St");
        dealer.setCity("Springfield");
        dealer.setState("IL");
        dealer.setZip("62701");
        dealer.setContactNumber("(217) 555-0100");
        dealer.setContactEmail("dealer@example.com");
        Settings.setDealerInfo(dealer);
        assertTrue(Settings.getDealerInfo().isFull());
    }

    /** As the sign-in screen's region choice does. */
    static void changeRegion(long regionId) {
        RegionProxy regionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
        Settings.setPreviewRegionId(regionId);
        Settings.changeRegion(regionProxy.getRegionById(regionId));
    }

    /** The signed-in user's main screen with the drawer's film-to-glass item tapped. */
    static Activity openFilmToGlass() {
        Activity main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ListView drawer = main.findViewById(R.id.items_list);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((DrawerItem) drawer.getItemAtPosition(i)).itemId == DrawerItemKeys.ITEM_ID_FILM_TO_GLASS) {
                drawer.performItemClick(null, i, i);
            }
        }
        Host.settle();
        return main;
    }

    /**
     * FileProvider keeps the folders of the first app it served in a static cache; each test has
     * an app with folders of its own.
     */
    static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 240 && !condition.call(); i++) {
            Host.settle();
        }
        assertTrue("condition not reached", condition.call());
    }

    /** Lets the main looper's clock run for a frame or two, so layout passes and spinner selections happen. */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Host.settle();
    }

    /** The message of the dialog shown last (platform or AppCompat). */
    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Types into fields: id, text, id, text, ... */
    static void type(Activity activity, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.settle();
    }

    /** The e-mail the app handed over (inside the chooser), checked, and its attachment's text. */
    static String mailedCsv(String company) throws Exception {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Settings.APPROVAL_INFO_MAIL[0], mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        File csv = new File(Utils.getFullFilePath("/.solargard/approvalinfo/" + company + ".csv"));
        assertEquals(FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.sg.R78A.SolarGardSolutions.fileprovider", csv),
                mail.getParcelableExtra(Intent.EXTRA_STREAM));
        return new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
    }
}
