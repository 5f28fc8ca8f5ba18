/*
 * Drives CreateAccountActivity through its form as a user would. Each case fills the five text
 * fields and taps the create button through fill, then checks toasts, the user proxy's sign-in
 * state, whether the screen finishes and which activity it starts. The first test walks the
 * refusals in order: local validation, then no connection, then a server reply for an email that
 * Host.newAccount has already registered. The second test registers a fresh email and follows it
 * to MainActivity and to the profile the server stores. fill always acts on whichever activity was
 * last assigned to the shared screen field.
 */
package com.belririx.solargard.network;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.networking.APIServiceFactory;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.belririx.solargard.ui.createaccount.CreateAccountActivity;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: create an account on CreateAccountActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountTest {

    /**
     * The activity that fill writes into. Each test must assign it before calling fill, and the
     * first test reassigns it to a second instance.
     */
    private Activity screen;

    /**
     * All five fields are set before the click, so every case submits a complete form. An empty
     * string leaves that field blank for the validation cases.
     */
    private void fill(String email, String password, String firstName, String company, String zip) {
        ((EditText) screen.findViewById(R.id.editEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.editPassword)).setText(password);
        ((EditText) screen.findViewById(R.id.editFirstName)).setText(firstName);
        ((EditText) screen.findViewById(R.id.editBusinessName)).setText(company);
        ((EditText) screen.findViewById(R.id.editZipCode)).setText(zip);
        screen.findViewById(R.id.btnCreateAccount).performClick();
    }

    @Test
    public void refusesBadFieldsOfflineAndAnExistingUser() throws Exception {
        Host.launch();
        String existing = Host.newAccount();
        screen = Host.start(new Intent(Net.app(), CreateAccountActivity.class));

        // Every field is wrong at once: a malformed email, an empty password, name and company,
        // and a two-digit zip. The loop expects a toast for each of the five, so the screen must
        // report every failing field rather than stop at the first.
        fill("not-an-email", "", "", "", "12");
        for (int message : new int[]{R.string.invalid_email, R.string.incorrect_password, R.string.empty_first_name,
                R.string.empty_company_name, R.string.invalid_zip_code}) {
            assertTrue(ShadowToast.showedToast(Net.text(message)));
        }

        // With no active network the same valid form must be refused. The latest toast is read
        // right after the click without settling, so the refusal has to come before any reply is
        // handled.
        Net.setOnline(false);
        fill(existing, Host.PASSWORD, "Ann", "Acme", "90001");
        assertEquals(Net.text(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // Restored before the next case; otherwise the duplicate-user attempt would also take the
        // offline path.
        Net.setOnline(true);

        fill(existing, Host.PASSWORD, "Ann", "Acme", "90001");
        // The duplicate email fails only once the server answers, so this waits for that toast.
        // Afterwards the user must still be signed out and the screen must stay open.
        Host.settleUntil(() -> Net.text(R.string.user_exists_registration_error_message).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((UserProxy) Model.INSTANCE.getProxy("proxy.user")).isLoggedIn());
        assertFalse(screen.isFinishing());

        // a reply that comes after the screen has gone changes nothing
        ActivityController<CreateAccountActivity> leaving = Robolectric.buildActivity(CreateAccountActivity.class).setup();
        // A separate controller is built so the test can destroy the activity itself while its
        // request is outstanding. Host.settle then lets the reply arrive, and the case passes as
        // long as nothing throws.
        screen = leaving.get();
        fill(existing, Host.PASSWORD, "Ann", "Acme", "90001");
        leaving.pause().stop().destroy();
        Host.settle();
    }

    @Test
    public void registersSignsInAndOpensMain() throws Exception {
        Host.launch();
        screen = Host.start(new Intent(Net.app(), CreateAccountActivity.class));
        // nanoTime makes it unlikely that the email collides with an account from an earlier run.
        String email = "new" + System.nanoTime() + "@example.com";
        ((CheckBox) screen.findViewById(R.id.checkboxCommunications)).setChecked(true);
        fill(email, Host.PASSWORD, "Ann", "Acme Films", "90001");

        UserProxy user = (UserProxy) Model.INSTANCE.getProxy("proxy.user");
        // Sign-in follows registration asynchronously, so this waits for the logged-in state.
        // settle then lets later callbacks run before the screen and the stored dealer info are
        // checked.
        Host.settleUntil(user::isLoggedIn);
        Host.settle();
        assertEquals(email, user.getUsername());
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Acme Films", Settings.getDealerInfo().getCompanyName());
        // the password and profile go in the request body, none in the URL
        assertNull(APIServiceFactory.getUserWPApiService().createUser(email, Host.PASSWORD, email, "Ann", "Acme Films", "90001", true)
                .request().url().query());

        // The profile is read back by the new user's id. The response string starts with its
        // status code, and the whole response is the assertion message, so a failure shows what
        // the server returned.
        String profile = Host.http("GET", "/wp/users/read?id=" + user.getUserId(), null);
        assertTrue(profile, profile.startsWith("200 ") && profile.contains("\"company\":\"Acme Films\"")
                && profile.contains("\"zip_code\":\"90001\"") && profile.contains("\"first_name\":\"Ann\""));
    }
}
