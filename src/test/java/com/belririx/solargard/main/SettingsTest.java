/*
 * These tests exercise the settings screens, reached through Main's drawer or by starting
 * SettingsActivity directly: dealer info, product and other pricing, localization, backup,
 * database update, the wizard restart, the debug data generator and the country-dependent dealer
 * form. Values go in through views with Host.type or setText, and each screen is left with back,
 * the Done action or drawer navigation. The results are read from the server through Host.http
 * GETs on the /api/v1/setting endpoints, or from Settings and the Model proxies. Host.follow
 * reaches the activity a click started, and Host.settle runs pending work. One or the other
 * follows each step, so the asserts see finished effects.
 */
package com.belririx.solargard.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.CheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.RecentProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.domain.vo.OtherPricing;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.activity.GenerateDataActivity;
import com.belririx.solargard.ui.activity.SettingsActivity;
import com.belririx.solargard.ui.activity.WizardMainActivity;
import com.belririx.solargard.ui.activity.DealerInfoActivity;
import com.belririx.solargard.ui.activity.OtherPricingActivity;
import com.belririx.solargard.ui.activity.ProductPricingActivity;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens store what the dealer enters and post it to the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void dealerInfoPricingAndLocalizationArePosted() throws Exception {
        MainActivity main = (MainActivity) Dealer.signIn(1, true);
        // With region 1, position 6 is the settings item.
        MainDrawerTest.open(main, 6);

        main.findViewById(R.id.btnDealerInformation).performClick();
        Activity dealer = Host.follow(main);
        assertEquals(DealerInfoActivity.class, dealer.getClass());
        Host.type(dealer, R.id.editCompanyName, "Bright Glass");
        Host.type(dealer, R.id.editCity, "Austin");
        Host.type(dealer, R.id.editState, "TX");
        Host.type(dealer, R.id.editZip, "73301");
        Host.type(dealer, R.id.editAddress, "2 Oak Ave");
        Host.type(dealer, R.id.editContactNumber, "(512) 555-0199");
        Host.type(dealer, R.id.editContactEmail, "bright@example.com");
        // With every field filled, back saves the form and finishes it with no dialog. The follow
        // lets that finish take effect before the server is queried.
        dealer.onBackPressed();
        Host.follow(dealer);
        assertTrue(dealer.isFinishing());
        // The dealer endpoint returns JSON, and the company name must appear under company_name.
        assertTrue(Host.http("GET", "/api/v1/setting/dealer", null).contains("\"company_name\":\"Bright Glass\""));

        main.findViewById(R.id.btnProductPricing).performClick();
        Activity pricing = Host.follow(main);
        assertEquals(ProductPricingActivity.class, pricing.getClass());
        // Each price row is a ViewGroup whose child at index 2 is the price field. Only the first
        // row is edited here.
        ViewGroup prices = pricing.findViewById(R.id.layoutHolder);
        ((EditText) ((ViewGroup) prices.getChildAt(0)).getChildAt(2)).setText("9.5");
        // Leaving the pricing screen with back posts the prices, so 9.5 shows up at the pricing
        // endpoint.
        pricing.onBackPressed();
        Host.follow(pricing);
        assertTrue(Host.http("GET", "/api/v1/setting/pricing", null).contains("9.5"));

        main.findViewById(R.id.btnOtherPricing).performClick();
        Activity other = Host.follow(main);
        assertEquals(OtherPricingActivity.class, other.getClass());
        Host.type(other, R.id.editLadderCharges, "12");
        ((TextView) other.findViewById(R.id.editFrenchPanePremium)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(other.isFinishing());
        ((Spinner) main.findViewById(R.id.spinProposalFormat)).setSelection(2);
        Host.settle();

        MainDrawerTest.open(main, 7); // leaving the settings posts them
        Host.follow(main);
        String base = Host.http("GET", "/api/v1/setting/base", null);
        // The ladder charge typed as 12 comes back as "leader":12.0 in the base settings. The
        // whole body is the failure message.
        assertTrue(base, base.contains("\"leader\":12.0") && base.contains("\"proposal_format\":2"));
    }

    @Test
    public void performBackupEmailsTheFileJustWrittenThroughTheProvider() throws Exception {
        // The app is launched first, then the settings are written straight into Settings so the
        // backup has known values to export.
        Host.launch();
        Settings.setStartMode(Settings.START_MODE_UPDATE);
        // The nanoTime suffix makes the company name unique to this run, so only a backup written
        // now can match it.
        String company = "Backup Co " + System.nanoTime();
        DealerInfo dealerInfo = Settings.getDealerInfo();
        dealerInfo.setCompanyName(company);
        Settings.setDealerInfo(dealerInfo);
        OtherPricing otherPricing = Settings.getOtherPricing();
        otherPricing.setFilmRemoval(4f);
        otherPricing.setFrenchPanePremium(12f);
        Settings.setOtherPricing(otherPricing);
        Activity settings = Host.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));

        settings.findViewById(R.id.btnPerfomBackup).performClick();
        Host.settle();
        Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        Uri attachment = email.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is a content Uri under the app's own authority, which is why it is read
        // back through the content resolver.
        assertEquals("com.belririx.solargard", attachment.getAuthority());
        // Left open: closing a provider's stream fails under Robolectric on Java 17.
        InputStream in = settings.getContentResolver().openInputStream(attachment);
        // The backup is parsed as UTF-8 JSON, with sections keyed dealer_info, product_pricing,
        // projects and other_pricing.
        JSONObject backup = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(company, backup.getJSONObject("dealer_info").getString("company_name"));
        assertTrue(backup.getJSONArray("product_pricing").length() > 0);
        // No project was created in this test, so the projects array is empty.
        assertEquals(0, backup.getJSONArray("projects").length());
        JSONObject other = backup.getJSONObject("other_pricing");
        // Joining both doubles into one string checks film removal 4.0 and French pane premium
        // 12.0 in a single assert.
        assertEquals("4.0 12.0", other.getDouble("film_removal") + " " + other.getDouble("french_pane_premium"));
    }

    @Test
    public void updateDatabaseReloadsAllDataAndStartWizardOpensTheWizardWithBack() throws Exception {
        Host.launch();
        Activity settings = Host.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        // The app's database file is opened directly and table_film is emptied, so films can only
        // reappear through the update.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(settings.getDatabasePath("solar_gard_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("DELETE FROM table_film");
        // The handle is closed before the screen uses the same database.
        db.close();

        settings.findViewById(R.id.btnUpdateDatabase).performClick();
        Host.settle();
        ProductProxy products = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
        // The update work is done once settled, and the product proxy sees films again.
        assertFalse(products.getAllFilms().isEmpty());

        settings.findViewById(R.id.btnStartWizard).performClick();
        Intent wizard = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WizardMainActivity.class.getName(), wizard.getComponent().getClassName());
        // The wizard started from settings carries WIZARD_SHOW_BACK set to true.
        assertTrue(wizard.getBooleanExtra(Launcher.Extra.WIZARD_SHOW_BACK.name(), false));
    }

    @Test
    public void debugGeneratorGeneratesAndClearsData() throws Exception {
        Host.launch();
        Activity settings = Host.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        // The data generator is reached only through the settings menu item.
        shadowOf(settings).clickMenuItem(R.id.menu_data_generator);
        Activity generator = Host.follow(settings);
        assertEquals(GenerateDataActivity.class, generator.getClass());
        // The counts give 3 projects with 2 rooms each, and 2 orders with 1 product each; the
        // window count is not asserted.
        Host.type(generator, R.id.edit_project_count, "3");
        Host.type(generator, R.id.edit_rooms_in_project, "2");
        Host.type(generator, R.id.edit_windows_in_room, "2");
        Host.type(generator, R.id.edit_order_count, "2");
        Host.type(generator, R.id.edit_products_in_order, "1");
        ((CheckBox) generator.findViewById(R.id.chbDealerInfo)).setChecked(true);
        generator.findViewById(R.id.btnGenerate).performClick();
        Host.settle();
        // Generating finishes the generator screen.
        assertTrue(generator.isFinishing());
        ProjectProxy projects = (ProjectProxy) Model.INSTANCE.getProxy("project.proxy");
        RecentProxy orders = (RecentProxy) Model.INSTANCE.getProxy("recent.proxy");
        assertEquals(3, projects.getAllProjects().size());
        // The room count is checked on the first project only.
        assertEquals(2, projects.getAllRoomsByProjectId(projects.getAllProjects().get(0).getId()).size());
        assertEquals(2, orders.getOrderHistory().size());
        // With the dealer info box checked, the generator writes "Company Name" as the company.
        assertEquals("Company Name", Settings.getDealerInfo().getCompanyName());

        // A new generator is started because the first one has finished.
        generator = Host.start(new Intent(settings, GenerateDataActivity.class));
        generator.findViewById(R.id.btnDelete).performClick();
        AlertDialog which = ShadowAlertDialog.getLatestAlertDialog();
        // The first row of the delete dialog's list is selected before confirming. The test
        // expects that to clear projects while both orders remain.
        which.getListView().performItemClick(which.getListView().getChildAt(0), 0, 0);
        which.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(projects.getAllProjects().isEmpty());
        assertEquals(2, orders.getOrderHistory().size());
    }

    @Test
    public void dealerInfoFormFollowsTheCountryAndPointsAtTheFirstWrongField() throws Exception {
        Host.launch();
        Activity dealer = Host.start(new Intent(RuntimeEnvironment.getApplication(), DealerInfoActivity.class));
        selectCountry(dealer, 3); // Germany: no states, postal code, no phone mask
        assertEquals(View.GONE, dealer.findViewById(R.id.layoutState).getVisibility());
        assertEquals(dealer.getString(R.string.postal), ((TextView) dealer.findViewById(R.id.editZip)).getHint().toString());
        Host.type(dealer, R.id.editContactNumber, "5551234567");
        // Without a phone mask the digits stay exactly as typed.
        assertEquals("5551234567", text(dealer, R.id.editContactNumber));

        selectCountry(dealer, 1); // USA: states, ZIP, masked phone
        assertEquals(View.VISIBLE, dealer.findViewById(R.id.layoutState).getVisibility());
        assertEquals(dealer.getString(R.string.zip), ((TextView) dealer.findViewById(R.id.editZip)).getHint().toString());
        // Switching to the USA reformats the digits already in the field into the masked form.
        assertEquals("(555) 123-4567", text(dealer, R.id.editContactNumber));
        // The country choice is stored in Settings at once, before the form is left.
        assertEquals(1, Settings.getDealerInfo().getCountryId());

        Host.type(dealer, R.id.editCompanyName, "Half Done");
        // Back with only the company name filled raises a dialog instead of finishing.
        dealer.onBackPressed();
        AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
        wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        // The positive answer keeps the form open and focuses the city field, the first field left
        // wrong here.
        assertTrue(dealer.findViewById(R.id.editCity).isFocused());
        assertFalse(dealer.isFinishing());
        dealer.onBackPressed();
        // The negative answer leaves the form, and the partial company name is still saved.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle();
        assertTrue(dealer.isFinishing());
        assertEquals("Half Done", Settings.getDealerInfo().getCompanyName());
    }

    /**
     * The match is on the adapter's item id, not the position. If no id matches, the selection
     * stays as it was, and settling lets the selection listeners run.
     */
    private static void selectCountry(Activity dealer, long countryId) {
        Spinner countries = dealer.findViewById(R.id.spinCountry);
        for (int i = 0; i < countries.getCount(); i++) {
            if (countries.getItemIdAtPosition(i) == countryId) {
                countries.setSelection(i);
            }
        }
        Host.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
