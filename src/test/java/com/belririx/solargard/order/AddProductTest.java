/*
 * Robolectric tests of the add-product screen, reached from a new order in region 1's order
 * history through the Orders helpers. The first test searches, filters by the type and family
 * spinners and picks a film, then checks that the picker finishes with RESULT_OK and the product
 * in its PRODUCT extra. The second sets up a back camera and the camera permission, runs the
 * scanner up to its preview and calls the app's tracker as the detector would. A known code must
 * open product details and an unknown one must raise a toast. Results pass between screens only
 * through Orders.returnResult, so each called screen's result is handed back before the caller is
 * checked.
 */
package com.belririx.solargard.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.vo.Product;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.activity.BarcodeScannerActivity;
import com.belririx.solargard.ui.camera.barcode.BarcodeTrackerFactory;
import com.belririx.solargard.ui.productdetails.ProductDetailsActivity;
import com.google.android.gms.vision.barcode.Barcode;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: add product — recent products, filter by type and family, search by name, pick, scan a barcode. */
@RunWith(RobolectricTestRunner.class)
public class AddProductTest {

    @Test
    public void filmsAreFilteredSearchedAndPicked() throws Exception {
        Activity picker = Orders.picker(Orders.newOrder(Orders.history(1)));
        RecyclerView list = picker.findViewById(R.id.productRv);
        // A fresh history has no recent products, so the status reads Recent products and the
        // empty text is shown.
        assertEquals("Recent products", status(picker));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.txtEmpty).getVisibility());

        // Opening search hides the type spinner and lists every film, six here.
        shadowOf(picker).clickMenuItem(R.id.menu_search);
        View search = picker.findViewById(R.id.searchView);
        assertEquals(View.GONE, picker.findViewById(R.id.spinProductType).getVisibility());
        assertEquals(6, list.getAdapter().getItemCount());
        // Search rows read the name, then the family in brackets; FROST leaves one row.
        Orders.find(search, EditText.class).setText("FROST");
        assertEquals("White Frost (Frost)\n", Orders.rows(list));
        // Viewing the film without adding it is enough for it to appear among the recent products
        // once search is closed below.
        list.getChildAt(0).performClick();
        Orders.opened(ProductDetailsActivity.class).onBackPressed();
        // The first ImageButton inside the search view closes the search.
        Orders.find(search, ImageButton.class).performClick();
        assertEquals("Recent products", status(picker));
        assertEquals("White Frost (Frost)\n", Orders.rows(list));

        ((Spinner) picker.findViewById(R.id.spinProductType)).setSelection(1);
        // Type index 1 switches the status to Filtered products and lists that type's five films.
        Host.settle();
        assertEquals("Filtered products", status(picker));
        assertEquals("Neutral 35\nSilver 20\nBronze 35\nClear Safety 4 mil\nClear Safety 8 mil\n", Orders.rows(list));
        ((Spinner) picker.findViewById(R.id.spinFamily)).setSelection(2);
        // Family index 2 keeps only the two Clear Safety films.
        Host.settle();
        assertEquals("Clear Safety 4 mil\nClear Safety 8 mil\n", Orders.rows(list));
        // Orders.row matches by contained text, so the 8 mil row is found even with the 4 mil row
        // above it.
        Orders.row(list, "Clear Safety 8 mil").performClick();
        Activity details = Orders.opened(ProductDetailsActivity.class);
        Host.type(details, R.id.editAmount, "5");
        details.findViewById(R.id.btnAddProduct).performClick();
        // The details result reaches the picker, which then finishes with RESULT_OK and the
        // product.
        Orders.returnResult(picker, details);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Product product = shadowOf(picker).getResultIntent().getParcelableExtra(Launcher.Extra.PRODUCT.name());
        // Name, amount 5 and barcode are joined into one string so a single assertion checks all
        // three.
        assertEquals("Clear Safety 8 mil 5 CS8-60", product.getFilmName() + " " + product.getAmount() + " " + product.getDetails().getBarcode());
    }

    @Test
    public void scannedBarcodeOpensItsFilmOrAnError() throws Exception {
        Activity picker = Orders.picker(Orders.newOrder(Orders.history(1)));
        // Robolectric reports no cameras until one is added: a back camera at id 0, rotated 90
        // degrees, plus the CAMERA permission, lets the scanner open it.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // The scan button only starts the scanner; scanner() takes that start request and creates
        // the activity.
        picker.findViewById(R.id.btnScanProduct).performClick();
        ActivityController<BarcodeScannerActivity> scanner = scanner();
        // No preview runs until the surface exists; cameraOf fires surfaceCreated, after which the
        // camera must be previewing.
        Camera camera = cameraOf(scanner.get());
        assertTrue(shadowOf(camera).isPreviewing());
        // a preview frame goes to the detector, and its buffer back to the camera
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Preview frames hold 12 bits per pixel, as in 4:2:0 YUV preview formats, so a 640 by 480
        // preview needs 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        shadowOf(camera).invokePreviewCallback(frame);
        // The frame is handled off the main thread; polling up to 500 times with 20 ms sleeps
        // gives it about 10 seconds to hand the buffer back.
        for (int i = 0; i < 500 && !shadowOf(camera).getAddedCallbackBuffers().contains(frame); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(camera).getAddedCallbackBuffers().contains(frame));

        // The lot part after the space does not stop the code from resolving to Silver 20, as
        // asserted below.
        detect(scanner.get(), "SV20-60 LOT7");
        Orders.returnResult(picker, scanner.get());
        scanner.pause().stop().destroy();
        // Pausing, stopping and destroying the scanner must release its camera.
        assertTrue(shadowOf(camera).isReleased());
        Activity details = Orders.opened(ProductDetailsActivity.class);
        assertEquals("Silver 20", ((TextView) details.findViewById(R.id.txtName)).getText().toString());
        // 1524 is 60 inches times 25.4, the film's width in millimetres.
        assertEquals(1524f, ((Product) details.getIntent().getParcelableExtra(Launcher.Extra.PRODUCT.name())).getDetails().getWidth(), 0f);

        details.onBackPressed();
        Orders.returnResult(picker, details);
        // Coming back from details starts the scanner again, so the next started activity is a new
        // scanner.
        scanner = scanner();
        detect(scanner.get(), "XX-99");
        Orders.returnResult(picker, scanner.get());
        // An unknown code opens nothing and only shows the unknown_product toast.
        assertEquals(picker.getString(R.string.unknown_product), ShadowToast.getTextOfLatestToast());
    }

    private static String status(Activity picker) {
        return ((TextView) picker.findViewById(R.id.txtStatus)).getText().toString();
    }

    /** The scanner the app asked for, started as the system does. */
    private static ActivityController<BarcodeScannerActivity> scanner() {
        // getNextStartedActivity consumes the start request, so each call sees the next one; setup
        // runs create, start and resume.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BarcodeScannerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BarcodeScannerActivity.class, intent).setup();
    }

    /** The device makes the preview's surface; the camera it opened is returned. */
    private static Camera cameraOf(Activity scanner) {
        SurfaceView surface = Orders.find(scanner.findViewById(R.id.camera_preview), SurfaceView.class);
        // The fake holder never creates a surface on its own, so each registered callback is told
        // directly.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The camera source and its camera are private fields read by reflection, so renaming
        // either breaks this helper.
        Object source = ReflectionHelpers.getField(scanner, "mCameraSource");
        return ReflectionHelpers.getField(source, "mCamera");
    }

    /**
     * What the detector does on its thread when it finds a barcode (its native part can't run here):
     * the app's tracker gets the new item.
     */
    private static void detect(Activity scanner, String value) throws InterruptedException {
        final Barcode barcode = new Barcode();
        barcode.displayValue = value;
        barcode.rawValue = value;
        final BarcodeTrackerFactory trackers = new BarcodeTrackerFactory(scanner);
        // The tracker runs on a thread of its own, as it would under the detector; join waits for
        // onNewItem to return before the main thread settles.
        Thread detector = new Thread(() -> trackers.create(barcode).onNewItem(1, barcode));
        detector.start();
        detector.join();
        Host.settle();
    }
}
