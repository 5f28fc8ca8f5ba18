/*
 * Drives the approval checklist for a USA and a European dealer: customer and building, then glass
 * and window, then outdoor shading, after which the mailed CSV is checked line by line. Each
 * screen is started through Host from the intent the one before it queued, so the real layouts
 * take the typing and taps. Robolectric does not deliver activity results, so the tests hand them
 * back up the chain by hand, and the first screen must end finishing with RESULT_OK.
 */
package com.belririx.solargard.approval;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.BaseApprovalProxy;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.activity.CustomerBuildingInfoActivity;
import com.belririx.solargard.ui.activity.CustomerBuildingInfoEmeaActivity;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric simulates the activities, dialogs and permissions on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

    /**
     * USA, inches: customer and building → glass and window → outdoor shading → the CSV is
     * written, mailed as an attachment, and every step ends with RESULT_OK.
     */
    @Test
    public void usaChecklistMailsCsv() throws Exception {
        // Region 1 makes Host.storeDealerInfo store a dealer in the USA.
        Host.signedInDealer(1);
        // Inches are set before any screen starts, so widths appear in the CSV with "(in)" and the
        // area as square feet.
        Settings.setMeasurementUnits(MeasurementUnits.INCH);
        ProductProxy products = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
        BaseApprovalProxy approval = Model.INSTANCE.getAppropriateApprovalProxy();
        // The approval proxy is shared through the Model singleton, so it is cleared before this
        // test sets its film and window type.
        approval.clear();
        // Server id 102 is the film the screens later show as Silver 20.
        approval.setFilm(products.getValidFilmsByServerIds(Collections.singletonList(102L)).get(0));
        // Window type 2 shows on the glass screen and in the CSV as Single Pane Tinted.
        approval.setWindowType(products.getWindowTypeById(2));
        Application app = RuntimeEnvironment.getApplication();
        Activity customer = Host.start(new Intent(app, CustomerBuildingInfoActivity.class));

        // The install information field is already filled from the film set above.
        assertEquals("Silver 20 (Solar Control)", ((EditText) customer.findViewById(R.id.editInstallInformation)).getText().toString());
        // The USA form hints "ZIP", where the EMEA form below hints "Postal code".
        assertEquals("ZIP", ((EditText) customer.findViewById(R.id.editZip)).getHint().toString());
        // Next with every field empty must show the incomplete-fields dialog and start no screen.
        Scene.click(customer, R.id.button_next);
        assertEquals(customer.getString(R.string.pleaseCompleteAllFields), Host.dialogMessage());
        assertNull(shadowOf(customer).peekNextStartedActivity());
        // The last field's id names square meters, but with inches chosen the CSV labels 350.5 as
        // Total square feet.
        Host.type(customer, R.id.editBuildingName, "Harbor Tower", R.id.editCustomerName, "Ann Lee",
                R.id.editAddress, "5 Bay Rd", R.id.editCity, "Oakland", R.id.editState, "CA", R.id.editZip, "94607",
                R.id.editBuildingAgeInYears, "12", R.id.editNumberOfWindows, "40", R.id.editTotalSquareMeter, "350.5");
        Scene.click(customer, R.id.button_next);

        // The glass screen was started for a result; its intent is kept to return that result at
        // the end.
        ShadowActivity.IntentForResult toGlass = shadowOf(customer).getNextStartedActivityForResult();
        Activity glass = Host.start(toGlass.intent);
        assertEquals("Single Pane Tinted", ((EditText) glass.findViewById(R.id.editGlassAndWindowInfo)).getText().toString());
        // Width 36.44 comes out in the CSV as 36.4 and height 48 as 48.0, with one decimal place.
        Host.type(glass, R.id.editWidth, "36.44", R.id.editHeight, "48", R.id.editWindowManufacturer, "Andersen",
                R.id.editWindowSHGC, "0.25");
        ((Spinner) glass.findViewById(R.id.spinFramingSystem)).setSelection(1);
        ((Spinner) glass.findViewById(R.id.spinExteriorPane)).setSelection(2);
        ((Spinner) glass.findViewById(R.id.spinInteriorPaneThickness)).setSelection(3);
        ((Spinner) glass.findViewById(R.id.spinType)).setSelection(1);
        ((CheckBox) glass.findViewById(R.id.cbPreviousGlassFailure)).setChecked(true);
        // The spinner positions 1, 2, 3 and 1 set above appear in the CSV as Wood sash, Tempered,
        // 3/8 in or greater and Drapes.
        Scene.frame();
        Scene.click(glass, R.id.button_next);

        ShadowActivity.IntentForResult toShading = shadowOf(glass).getNextStartedActivityForResult();
        Activity shading = Host.start(toShading.intent);
        ((RadioButton) shading.findViewById(R.id.rb_5)).setChecked(true);
        // Without storage permission, Submit asks for read and write, in that order, so write is
        // the second requested.
        Scene.click(shading, R.id.btnSubmit);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(shading).getLastRequestedPermission().requestedPermissions[1]);
        // Robolectric shows no permission dialog, so the grant is made on the application and the
        // callback is called directly with both results granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shading.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The company name passed here is Glass Co, the one stored by Host.storeDealerInfo.
        String csv = Scene.mailedCsv(Settings.getDealerInfo().getCompanyName());
        // Free text such as names and addresses is quoted, while values such as CA, 94607 and
        // 350.5 are not.
        assertTrue(csv, csv.contains("\nWindow type, Single Pane Tinted\nFilm type, Silver 20\nApproval information\n"
                + "Building name, \"Harbor Tower\"\nCustomer name, \"Ann Lee\"\nAddress, \"5 Bay Rd\"\nCity, \"Oakland\"\nState, CA\nZIP, 94607\n"
                + "Building age, 12\nNumber of windows, 40\nTotal square feet, 350.5\nLargest window size\n"
                + "Max width (in), 36.4\nMax height (in), 48.0\nWindow manufacturer, Andersen\nWindow SHGC, 0.25\n"
                + "Framing system, Wood sash\nExterior pane, Tempered\n"));
        assertTrue(csv, csv.contains("\nInterior pane thickness, 3/8 in or greater\n"));
        assertTrue(csv, csv.contains("\nPrevious glass failure, Yes\n"));
        // The checked radio rb_5 closes the file as Outdoor shading, Horizontal 25%.
        assertTrue(csv, csv.endsWith("\nType, Drapes\nWindow treatment distance from window, 2 to 6 in\nOutdoor shading, Horizontal 25%\n"));
        // Shading's RESULT_OK goes back to glass, and glass's result goes to customer, which must
        // then finish with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(shading).getResultCode());
        shadowOf(glass).receiveResult(toShading.intent, Activity.RESULT_OK, null);
        shadowOf(customer).receiveResult(toGlass.intent, shadowOf(glass).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(customer).getResultCode());
        assertTrue(customer.isFinishing());
    }

    /**
     * Europe, mm: the drawer opens film to glass without statuses; a film → customer and building
     * (EMEA) → glass with its three pane forms → outdoor shading → the CSV is mailed, RESULT_OK.
     */
    @Test
    public void europeChecklistMailsCsv() throws Exception {
        // Any region other than 1 makes Host.storeDealerInfo store a dealer in Germany, and here
        // the customer screen is the EMEA one.
        Host.signedInDealer(17);
        // Millimetres make thicknesses appear as "4 mm" and "12 mm", and the window area as m².
        Settings.setMeasurementUnits(MeasurementUnits.MM);
        Activity main = Scene.openFilmToGlass();
        ListView films = main.findViewById(R.id.listFilms);
        // Position 0 is the film the CSV later names as Neutral 35.
        films.performItemClick(films.getAdapter().getView(0, null, films), 0, 0);
        // The customer screen is started without a result request, unlike the glass and shading
        // screens after it.
        Activity customer = Host.start(shadowOf(main).getNextStartedActivity());
        assertEquals(CustomerBuildingInfoEmeaActivity.class, customer.getClass());

        // The EMEA form hints "Postal code" and hides the state field.
        assertEquals("Postal code", ((EditText) customer.findViewById(R.id.editZip)).getHint().toString());
        assertEquals(View.GONE, customer.findViewById(R.id.editState).getVisibility());
        // The phone number is written to the CSV unquoted, while the name, address, city and
        // country are quoted.
        Host.type(customer, R.id.editCustomerName, "Ann Lee", R.id.editCustomerPhone, "+44 20 7946 0123",
                R.id.editAddress, "5 Strand", R.id.editCity, "London", R.id.editCountry, "United Kingdom",
                R.id.editZip, "WC2N 5DU", R.id.editBuildingAgeInYears, "30", R.id.editTotalWindowArea, "120");
        Scene.click(customer, R.id.button_next);

        ShadowActivity.IntentForResult toGlass = shadowOf(customer).getNextStartedActivityForResult();
        // The glass screen must be requested with Launcher's GLASS_WINDOW_INFO_ACTIVITY code.
        assertEquals(Launcher.RequestCode.GLASS_WINDOW_INFO_ACTIVITY.getId(), toGlass.requestCode);
        // Cast to AppCompatActivity to reach the support fragment manager that holds the pane
        // forms.
        AppCompatActivity glass = (AppCompatActivity) Host.start(toGlass.intent);
        Host.type(glass, R.id.editVisibleLightTransmission, "70", R.id.editGValue, "0.6", R.id.editUValue, "1.1",
                R.id.editManufacturerBrand, "Pilkington");
        // The single-pane form hides air space thickness, which only the two-pane form fills in.
        View single = glass.getSupportFragmentManager().findFragmentById(R.id.fragmentSinglePane).getView();
        View twoPanes = glass.getSupportFragmentManager().findFragmentById(R.id.fragmentDoublePane).getView();
        assertEquals(View.GONE, single.findViewById(R.id.layout_air_space_thickness).getVisibility());
        ((EditText) single.findViewById(R.id.edit_glass_thickness)).setText("4");
        ((Spinner) single.findViewById(R.id.spin_glass_color)).setSelection(1);
        ((EditText) twoPanes.findViewById(R.id.edit_air_space_thickness)).setText("12");
        ((Spinner) twoPanes.findViewById(R.id.spin_coating_surface_1)).setSelection(1);
        Scene.click(glass, R.id.button_next);

        ShadowActivity.IntentForResult toShading = shadowOf(glass).getNextStartedActivityForResult();
        Activity shading = Host.start(toShading.intent);
        ((Spinner) shading.findViewById(R.id.spin_previous_failure)).setSelection(1);
        ((RadioButton) shading.findViewById(R.id.radio_shape_diagonal)).setChecked(true);
        ((Spinner) shading.findViewById(R.id.spin_shading_amount)).setSelection(2);
        Host.type(shading, R.id.edit_comments, "South facade");
        // Write permission is granted before Submit, so no permission request comes between the
        // tap and the mail.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Scene.click(shading, R.id.button_submit);

        // The CSV starts with the customer lines, unlike the USA file.
        String csv = Scene.mailedCsv(Settings.getDealerInfo().getCompanyName());
        assertTrue(csv, csv.startsWith("Customer name, \"Ann Lee\"\nCustomer phone, +44 20 7946 0123\nCustomer address, \"5 Strand\"\n"
                + "Customer city, \"London\"\nCustomer country, \"United Kingdom\"\n"));
        assertTrue(csv, csv.contains("\nFilm type, Neutral 35\nBuilding age, 30\nTotal window area, 120 m²\n"));
        assertTrue(csv, csv.contains("\nVisible light transmission, 70%\ng-value, 0.6\nU-value, 1.1\nManufacturer/brand, Pilkington\n"));
        assertTrue(csv, csv.contains("\nGlass thickness, 4 mm\nGlass color, Bronze\n"));
        assertTrue(csv, csv.contains("\nAir space thickness, 12 mm\n\"Coating surface 1, exterior pane, outside\", Low-E\n"));
        // Blank " , " lines separate the shading entries; the diagonal radio shows as Linear
        // Diagonal, and shading position 2 as 25 to 50 percent.
        assertTrue(csv, csv.endsWith("\nPrevious glass failure, Yes\n , \nOutdoor shading, Linear Diagonal\n , \n"
                + "Shading amount, 25 to 50 percent\n , \nComments, \"South facade\"\n"));
        // Results go back by hand as in the USA test, and customer must finish with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(shading).getResultCode());
        shadowOf(glass).receiveResult(toShading.intent, Activity.RESULT_OK, null);
        shadowOf(customer).receiveResult(toGlass.intent, shadowOf(glass).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(customer).getResultCode());
        assertTrue(customer.isFinishing());
    }
}
