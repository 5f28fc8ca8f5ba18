package com.belririx.solargard.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Calls the listener at once when reading and writing storage are both granted. Otherwise asks
     * for both, and the answer comes to the activity's onRequestPermissionsResult with requestCode
     * and the two results in that order.
     */
    public static void requestStoragePermissionForPdf(Activity activity, int requestCode, PermissionListener listener) {
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, requestCode);
                return;
            }
        }
        listener.permissionWasGranted();
    }

    public interface PermissionListener {
        void permissionWasGranted();
    }
}
