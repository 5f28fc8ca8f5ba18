/*
 * These tests run the first-run wizard that opens after signing in with wizardDone false, paging
 * it with btnWizardNext and checking where the app lands. One test fills localization, dealer
 * info, product pricing and other pricing. It then expects Main, the completed flag, the three
 * setting endpoints holding the entered values, and a fresh app start going to Main. The other
 * test checks that the logo checkbox stays unchecked after a cancelled or unreadable pick. It also
 * checks that skipping incomplete dealer info reaches Main but leaves the wizard unfinished, so
 * the next start reopens the wizard.
 */
package com.belririx.solargard.main;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.ui.activity.WizardMainActivity;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run wizard after the first sign-in, through to Main with the settings posted. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    @Test
    public void dealerCompletesWizardThenStartsOnMain() throws Exception {
        Activity wizard = Dealer.signIn(1, false);
        assertEquals(WizardMainActivity.class, wizard.getClass());
        View currencies = wizard.findViewById(R.id.spinCurrencies);
        Rect shown = new Rect();
        // The currency spinner starts out of view on the first page.
        assertFalse(currencies.getGlobalVisibleRect(shown));
        // Each swipe is one drag from y 300 to 0 in steps of 50: DOWN at 300, MOVE at 250 through
        // 50, UP at 0, seven events in all.
        for (int swipe = 0; swipe < 2; swipe++) { // the user swipes the page up, twice
            for (int y = 300; y >= 0; y -= 50) {
                int action = y == 300 ? MotionEvent.ACTION_DOWN : y == 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                wizard.findViewById(R.id.pager).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
            }
        }
        // After two drags the spinner's visible rect is as tall as the view, so it is fully on
        // screen.
        assertTrue(currencies.getGlobalVisibleRect(shown) && shown.height() == currencies.getHeight());

        next(wizard); // localization
        Host.type(wizard, R.id.editCompanyName, "Sunny Films");
        Host.type(wizard, R.id.editCity, "Springfield");
        Host.type(wizard, R.id.editState, "IL");
        Host.type(wizard, R.id.editZip, "62701");
        Host.type(wizard, R.id.editAddress, "1 Main St");
        Host.type(wizard, R.id.editContactNumber, "(555) 123-4567");
        Host.type(wizard, R.id.editContactEmail, "sunny@example.com");
        next(wizard); // dealer info
        ViewGroup prices = wizard.findViewById(R.id.layoutHolder);
        assertTrue(prices.getChildCount() > 0);
        ((EditText) ((ViewGroup) prices.getChildAt(0)).getChildAt(2)).setText("7.25");
        next(wizard); // product pricing
        Host.type(wizard, R.id.editLadderCharges, "15");
        next(wizard); // other pricing: finish

        // Next on the last page finishes the wizard and opens Main.
        assertEquals(MainActivity.class, Host.follow(wizard).getClass());
        assertTrue(Settings.isWizardCompleted());
        assertTrue(Host.http("GET", "/api/v1/setting/dealer", null).contains("Sunny Films"));
        assertTrue(Host.http("GET", "/api/v1/setting/base", null).contains("\"leader\":15.0"));
        assertTrue(Host.http("GET", "/api/v1/setting/pricing", null).contains("7.25"));

        // A restart of the app goes straight to Main once the wizard is completed.
        assertEquals(MainActivity.class, Host.startApp().getClass());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void logoChoiceReachesTheDealerPageAndSkippingLeavesTheWizardUnfinished() throws Exception {
        Activity wizard = Dealer.signIn(1, false);
        next(wizard);
        // Granting read storage up front lets the checkbox click start the picker directly, with
        // request code 0.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CheckBox logo = wizard.findViewById(R.id.cbCompanyLogo);
        logo.setPressed(true);
        logo.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(0, chooser.requestCode);
        // A cancelled pick leaves the box unchecked and the dealer info without a logo.
        shadowOf(wizard).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // The recorded starts are cleared so the next lookup sees only the new picker.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertFalse(logo.isChecked());
        assertFalse(Settings.getDealerInfo().hasComapanyLogo());
        // The file has a .jpg name but text content, and choosing it must still leave the box
        // unchecked.
        File notAnImage = new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.jpg");
        Files.write(notAnImage.toPath(), "not an image".getBytes());
        logo.performClick();
        chooser = shadowOf(wizard).getNextStartedActivityForResult();
        shadowOf(wizard).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAnImage)));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertFalse(logo.isChecked());

        next(wizard); // dealer info incomplete: the form asks, Skip leaves
        // The negative button on the incomplete-form dialog skips the rest of the wizard.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class, Host.follow(wizard).getClass());
        assertFalse(Settings.isWizardCompleted());

        assertEquals(WizardMainActivity.class, Host.startApp().getClass());
    }

    /**
     * Settling after each Next lets the page change, or the activity start, finish before the
     * caller reads views.
     */
    private static void next(Activity wizard) {
        wizard.findViewById(R.id.btnWizardNext).performClick();
        Host.settle();
    }
}
