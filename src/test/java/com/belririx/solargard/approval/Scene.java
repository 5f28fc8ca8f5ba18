package com.belririx.solargard.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.ui.activity.main.DrawerItemKeys;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.belririx.solargard.utils.Utils;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The steps the film-to-glass tests share. */
final class Scene {

    private Scene() {
    }

    /** The signed-in user's main screen with the drawer's film-to-glass item tapped. */
    static Activity openFilmToGlass() {
        Activity main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.tapDrawerItem(main, DrawerItemKeys.ITEM_ID_FILM_TO_GLASS);
        return main;
    }

    /** Lets the main looper's clock run for a frame or two, so layout passes and spinner selections happen. */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Host.settle();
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
