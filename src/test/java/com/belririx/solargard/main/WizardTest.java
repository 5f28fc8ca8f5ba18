package com.belririx.solargard.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.ui.activity.WizardMainActivity;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the first-run wizard after the first sign-in, through to Main with the settings posted. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    @Test
    public void dealerCompletesWizardThenStartsOnMain() throws Exception {
        Activity wizard = Dealer.signIn(1, false);
        assertEquals(WizardMainActivity.class, wizard.getClass());

        next(wizard); // localization
        type(wizard, R.id.editCompanyName, "Sunny Films");
        type(wizard, R.id.editCity, "Springfield");
        type(wizard, R.id.editState, "IL");
        type(wizard, R.id.editZip, "62701");
        type(wizard, R.id.editAddress, "1 Main St");
        type(wizard, R.id.editContactNumber, "(555) 123-4567");
        type(wizard, R.id.editContactEmail, "sunny@example.com");
        next(wizard); // dealer info
        ViewGroup prices = wizard.findViewById(R.id.layoutHolder);
        assertTrue(prices.getChildCount() > 0);
        ((EditText) ((ViewGroup) prices.getChildAt(0)).getChildAt(2)).setText("7.25");
        next(wizard); // product pricing
        type(wizard, R.id.editLadderCharges, "15");
        next(wizard); // other pricing: finish

        assertEquals(MainActivity.class, Dealer.follow().getClass());
        assertTrue(Settings.isWizardCompleted());
        assertTrue(Dealer.server("GET", "/api/v1/setting/dealer").contains("Sunny Films"));
        assertTrue(Dealer.server("GET", "/api/v1/setting/base").contains("\"leader\":15.0"));
        assertTrue(Dealer.server("GET", "/api/v1/setting/pricing").contains("7.25"));

        assertEquals(MainActivity.class, Dealer.restart().getClass());
    }

    @Test
    public void logoChoiceReachesTheDealerPageAndSkippingLeavesTheWizardUnfinished() throws Exception {
        Activity wizard = Dealer.signIn(1, false);
        next(wizard);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CheckBox logo = wizard.findViewById(R.id.cbCompanyLogo);
        logo.setPressed(true);
        logo.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(0, chooser.requestCode);
        shadowOf(wizard).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertFalse(logo.isChecked());
        assertFalse(Settings.getDealerInfo().hasComapanyLogo());

        next(wizard); // dealer info incomplete: the form asks, Skip leaves
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class, Dealer.follow().getClass());
        assertFalse(Settings.isWizardCompleted());

        assertEquals(WizardMainActivity.class, Dealer.restart().getClass());
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void next(Activity wizard) {
        wizard.findViewById(R.id.btnWizardNext).performClick();
        Host.settle();
    }
}
