/*
 * Starts the app from the launcher on a fresh install with the stub server running, prints the
 * texts of the screen it stops on and saves a screenshot. It then checks that sign-in was reached
 * and that the bundled regions, films and library files are in the local database.
 */
package com.belririx.solargard;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belririx.solargard.ui.signin.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The README's start command: the launcher activity from the manifest on a fresh install,
 * with the backend stand-in running. Prints the screen it reached and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void freshInstallLoadsDataAndShowsSignIn() throws Exception {
        // Clears state left by earlier tests in this JVM and starts the server before any activity
        // runs.
        Host.freshInstall();
        Context context = RuntimeEnvironment.getApplication();
        Activity screen = Host.startApp();

        System.out.println("Screen reached: " + screen.getClass().getName() + "\n" + Host.texts(screen.getWindow().getDecorView()));
        // Drawing needs the NATIVE graphics mode set on the class, and the target folder must
        // exist for the file to open.
        Host.screenshot(screen, new File("target/screen.png"));

        assertEquals(SignInActivity.class, screen.getClass());
        // Opened read-only, so the checks cannot change the app's data.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("solar_gard_db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor regions = db.rawQuery("SELECT name FROM table_regions", null);
             Cursor films = db.rawQuery("SELECT _id FROM table_film", null);
             Cursor files = db.rawQuery("SELECT _id FROM table_library_file", null)) {
            assertEquals(2, regions.getCount());
            assertTrue(films.getCount() > 0);
            assertTrue(files.getCount() > 0);
        } finally {
            // The cursors are closed by try-with-resources before this closes the database.
            db.close();
        }
    }
}
