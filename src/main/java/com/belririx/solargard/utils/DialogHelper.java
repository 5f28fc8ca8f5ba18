package com.belririx.solargard.utils;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogHelper {

    /**
     * Shows a title and message from string resources; OK only dismisses.
     */
    public static void showAllert(Activity activity, int titleResId, int messageResId) {
        new AlertDialog.Builder(activity)
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }
}
