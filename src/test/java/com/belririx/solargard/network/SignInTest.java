/*
 * Drives SignInActivity through its username and password fields with type, which fills both and
 * taps sign-in. The first test checks the refusals in order: offline, empty fields, wrong password
 * and unknown user. Each is reported by a toast, while the progress view ends hidden and the user
 * stays signed out. The second test signs in after picking a region, runs the following sync with
 * Net.runSyncServices and expects the wizard to open with the dealer email and region stored in
 * Settings. The third taps the forgot-password link and checks the page its WebView loads.
 */
package com.belririx.solargard.network;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.service.SyncService;
import com.belririx.solargard.ui.activity.WizardMainActivity;
import com.belririx.solargard.ui.forgotpassword.ForgotPasswordActivity;
import com.belririx.solargard.ui.signin.SignInActivity;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: sign in on SignInActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Assigned by each test before type is called.
     */
    private SignInActivity screen;

    private void type(String username, String password) {
        ((EditText) screen.findViewById(R.id.editUsername)).setText(username);
        ((EditText) screen.findViewById(R.id.editPassword)).setText(password);
        screen.findViewById(R.id.btnSignIn).performClick();
    }

    @Test
    public void refusesEmptyFieldsOfflineWrongPasswordAndUnknownUser() throws Exception {
        Host.launch();
        String email = Host.newAccount();
        screen = (SignInActivity) Host.start(new Intent(Net.app(), SignInActivity.class));

        Net.setOnline(false);
        type(email, Host.PASSWORD);
        // Read without settling, so the offline refusal must come before any request is answered.
        assertEquals(Net.text(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        Net.setOnline(true);

        // Both fields empty must give two separate toasts, one per field.
        type("", "");
        assertTrue(ShadowToast.showedToast(Net.text(R.string.empty_username_error)));
        assertTrue(ShadowToast.showedToast(Net.text(R.string.empty_password_error)));

        type(email, "wrong-password");
        // The wrong password and the unknown email get different server answers, and each must map
        // to its own toast.
        Host.settleUntil(() -> Net.text(R.string.invalid_credentials).equals(ShadowToast.getTextOfLatestToast()));
        type("nobody" + System.nanoTime() + "@example.com", Host.PASSWORD);
        Host.settleUntil(() -> Net.text(R.string.invalid_username).equals(ShadowToast.getTextOfLatestToast()));

        // After both server failures the progress view must be hidden again and nobody signed in.
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
        assertFalse(((UserProxy) Model.INSTANCE.getProxy("proxy.user")).isLoggedIn());
    }

    @Test
    public void rightPasswordSyncsKeepsTheChosenRegionAndOpensTheWizard() throws Exception {
        Host.launch();
        String email = Host.newAccount();
        screen = (SignInActivity) Host.start(new Intent(Net.app(), SignInActivity.class));
        // getNextStartedActivity removes each intent it returns, so looping until null empties the
        // queue. The final check then sees only the wizard launch.
        while (shadowOf(Net.app()).getNextStartedActivity() != null) {
            // drop what earlier screens asked for
        }

        // The screen hides its region list after filling it; it is shown here so the user can choose.
        screen.findViewById(R.id.spinBusinessRegion).setVisibility(View.VISIBLE);
        // Picking region 17 must switch the support email shown on screen, and the choice must
        // survive sign-in and sync, as Settings shows at the end.
        Host.pickRegion(screen, 17);
        assertEquals("support-europe@example.com", ((TextView) screen.findViewById(R.id.txtEmail)).getText().toString());

        type(email, Host.PASSWORD);
        UserProxy user = (UserProxy) Model.INSTANCE.getProxy("proxy.user");
        Host.settleUntil(user::isLoggedIn);
        // The progress view is still visible once signed in. The sync that follows must send
        // exactly one completion broadcast and no logout.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress).getVisibility());
        assertEquals(Collections.singletonList(SyncService.SYNC_COMPLETED_ACTION), Net.runSyncServices());

        assertEquals(email, Settings.getDealerInfo().getContactEmail());
        assertEquals(17, Settings.getCurrentRegion());
        assertTrue(screen.isFinishing());
        assertEquals(WizardMainActivity.class.getName(),
                shadowOf(Net.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordShowsTheResetPage() throws Exception {
        Host.launch();
        screen = (SignInActivity) Host.start(new Intent(Net.app(), SignInActivity.class));
        screen.findViewById(R.id.txtForgot).performClick();

        Activity forgot = Host.next();
        assertEquals(ForgotPasswordActivity.class, forgot.getClass());
        String url = shadowOf((WebView) forgot.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(Net.text(R.string.forgot_url), url);
        // The scheme and host are stripped so the same path can be fetched from the local server,
        // which must answer with status 200.
        assertTrue(Host.http("GET", url.substring("http://localhost:8080".length()), null).startsWith("200 "));
    }
}
