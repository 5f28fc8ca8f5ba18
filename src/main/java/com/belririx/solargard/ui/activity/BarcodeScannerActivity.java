/*
 * Scans a barcode with the camera and returns its text to the caller as an activity result.
 * onCreate wires the flashlight checkbox and asks for camera permission. Once permission is
 * granted, createCameraSource builds the detector and camera source; onResume starts the preview,
 * onPause stops it and onDestroy releases it. The first detection reported through
 * onBarcodeDetected sets RESULT_OK with the value up to its first space and finishes the activity.
 */
package com.belririx.solargard.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.camera.CameraSource;
import com.belririx.solargard.ui.camera.CameraSourcePreview;
import com.belririx.solargard.ui.camera.barcode.BarcodeTrackerFactory;

import java.io.IOException;

public class BarcodeScannerActivity extends BaseActivity implements BarcodeTrackerFactory.BarcodeDetectedListener {

    public static final String ARG_BARCODE_STRING = "barcode.string";

    private static final int CAMERA_PERMISSION_REQUEST_CODE = 1;

    private CameraSource mCameraSource;
    private CameraSourcePreview mCameraSourcePreview;
    private AppCompatCheckBox mFlashlightSwitcher;

    /**
     * The caller reads the scanned value under ARG_BARCODE_STRING in the fragment's
     * onActivityResult for this requestCode.
     */
    public static void startActivityForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), BarcodeScannerActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);
        setScreenTitle(R.string.scan_barcode);
        mCameraSourcePreview = findViewById(R.id.camera_preview);
        mFlashlightSwitcher = findViewById(R.id.cb_flashlight);
        mFlashlightSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String mode = isChecked ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
                // A false result means the flash mode was not applied, so toggling the checkbox
                // back keeps it matching the flash. That toggle calls this listener again with the
                // previous mode.
                if (!mCameraSource.setFlashMode(mode)) {
                    mFlashlightSwitcher.toggle();
                }
            }
        });
        requestCameraPermission();
    }

    protected void requestCameraPermission() {
        // If permission is already held, the camera source is built at once; otherwise it is built
        // in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            createCameraSource();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial:
            // the user is told and the scanner closes.
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createCameraSource();
            } else {
                Toast.makeText(this, R.string.no_permission_granted, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @SuppressLint("InlinedApi")
    private void createCameraSource() {
        Context context = getApplicationContext();
        // MultiProcessor creates a tracker for each detected barcode from the factory, which is
        // given this activity as its BarcodeDetectedListener.
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(this).build();
        BarcodeTrackerFactory barcodeTrackerFactory = new BarcodeTrackerFactory(this);
        barcodeDetector.setProcessor(
                new MultiProcessor.Builder<>(barcodeTrackerFactory).build());
        // Requests a 1280x720 preview at 20 fps with continuous autofocus.
        mCameraSource = new CameraSource.Builder(context, barcodeDetector)
                .setFacing(0)
                .setRequestedPreviewSize(1280, 720)
                .setRequestedFps(20.0f)
                .setDetectionFrameSize(5.0f, 100.0f)
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                .build();
    }

    private void startCameraSource() throws SecurityException {
        // The source stays null until permission is granted, so an onResume before that starts
        // nothing. onResume runs again after the permission dialog closes and starts the preview
        // then.
        if (mCameraSource != null) {
            try {
                mCameraSourcePreview.start(mCameraSource);
            } catch (IOException e) {
                // If the preview cannot start, the camera is released and the scanner closes
                // without setting a result.
                mCameraSource.release();
                mCameraSource = null;
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCameraSource();
        // The flash checkbox is enabled only on devices with a flash and is disabled again in
        // onPause.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            mFlashlightSwitcher.setEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFlashlightSwitcher.setEnabled(false);
        if (mCameraSourcePreview != null) {
            // onPause only stops the preview so that onResume can start it again; the release
            // happens in onDestroy.
            mCameraSourcePreview.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCameraSourcePreview != null) {
            mCameraSourcePreview.release();
        }
    }

    @Override
    public void onBarcodeDetected(Barcode barcode) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        String barcodeValue = barcode.displayValue;
        // Keeps only the text before the first space, so "12345 ABC" becomes "12345"; a value with
        // no space is returned whole.
        int spacePosition = barcodeValue.indexOf(" ");
        extras.putString(ARG_BARCODE_STRING, spacePosition == -1 ? barcodeValue : barcodeValue.substring(0, spacePosition));
        intent.putExtras(extras);
        setResult(RESULT_OK, intent);
        finish();
    }
}
