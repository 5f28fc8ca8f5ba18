/*
 * Builds modal AlertDialogs on the given Activity and shows them at once, passing button presses
 * back to the caller through two small callback interfaces. showUnsynkedDataDialog forwards both
 * of its buttons to OnDialogClicked. showErrorDialog's only button just closes the dialog.
 * showMissingDealerInfoDialog forwards only its settings button to OnPositiveButtonClicked; cancel
 * just closes.
 */
package com.belririx.solargard.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sg.R78A.SolarGardSolutions.R;

public class DialogUtil {

    public static void showUnsynkedDataDialog(Activity activity, final OnDialogClicked listener) {
        // With a null listener no dialog appears at all, so the caller gets neither a prompt nor a
        // callback.
        if (listener == null)
            return;

        new AlertDialog.Builder(activity)
                .setTitle(R.string.logout_title)
                .setMessage(R.string.logout_message)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        listener.cancelClicked();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        listener.okClicked();
                    }
                })
                .create()
                .show();
    }

    /**
     * Exactly one of these methods runs per button press; closing the dialog any other way calls
     * neither.
     */
    public interface OnDialogClicked {
        void okClicked();

        void cancelClicked();
    }

    /**
     * errorResId must be a string resource id, since setMessage is given an int here.
     */
    public static void showErrorDialog(Activity activity, int errorResId) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.error)
                .setMessage(errorResId)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }

    /**
     * The callback is invoked without a null check when settings is pressed, so callers must pass
     * a non-null one.
     */
    public static void showMissingDealerInfoDialog(Activity activity, int messageResId, final OnPositiveButtonClicked onPositiveButtonClicked) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.missingSettings)
                .setMessage(messageResId)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPositiveButtonClicked.onPositiveClicked();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    public interface OnPositiveButtonClicked {
        void onPositiveClicked();
    }

}
