/*
 * Manages dialogs for a single activity and records each one it shows in a set, so onStop can
 * dismiss any that are still visible. Alerts share one alertDialog field, and a new alert is only
 * shown when the previous one is gone; otherwise the request is silently dropped. The progress
 * dialog is created on first use and reused after that. Alerts and the progress dialog are skipped
 * while the activity is finishing.
 */
package com.belririx.solargard.ui.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.utils.L;

import java.util.LinkedHashSet;
import java.util.Set;

public class DialogController {

    /**
     * Text size in sp for the message view of the custom alert and progress dialogs, applied in
     * their onCreate.
     */
    public static final int MESSAGE_SIZE = 18;

    /**
     * Dialogs are stored here for close these dialogs at <code>onStop</code> method
     * 
     */
    private Set<Dialog> dialogs = new LinkedHashSet<Dialog>();

    private Activity activity;

    private CustomProgressDialog progressDialog;
    private AlertDialog alertDialog;

    public DialogController(Activity activity) {
        this.activity = activity;
    }

    public void onStop() {
        closeDialogs();
    }

    public void showAlert(String title, int messageId) {
        this.showAlert(title, activity.getString(messageId));

    }

    public void showAlert(int titleId, String message) {
        this.showAlert(activity.getString(titleId), message);
    }

    public void showAlert(int titleId, int messageId) {
        this.showAlert(activity.getString(titleId), activity.getString(messageId));
    }

    /**
     * While an earlier alert is still showing, this call does nothing, so its title and message
     * are lost rather than queued.
     */
    public void showAlert(String title, String message) {
        if (activity.isFinishing()) {
            return;
        }
        if (alertDialog == null || !alertDialog.isShowing()) {

            alertDialog = new CustomAlertDialog(activity);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            alertDialog.show();
            dialogs.add(alertDialog);
        }
    }

    public void showAlertToClosedActivity(String title, int messageId) {
        this.showAlertToClosedActivity(title, activity.getString(messageId));
    }

    public void showAlertToClosedActivity(int titleId, int messageId) {
        this.showAlertToClosedActivity(activity.getString(titleId), activity.getString(messageId));
    }

    /**
     * Works like showAlert, but pressing OK also finishes the activity.
     */
    public void showAlertToClosedActivity(String title, String message) {
        if (activity.isFinishing()) {
            return;
        }
        if (alertDialog == null || !alertDialog.isShowing()) {

            alertDialog = new CustomAlertDialog(activity);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                });
            alertDialog.show();
            dialogs.add(alertDialog);
        }
    }

    /**
     * A null dialog throws IllegalArgumentException; a dialog already showing is tracked but not
     * shown again.
     */
    public void showDialog(Dialog dialog) {
        if (dialog == null) {
            throw new IllegalArgumentException(activity.getString(R.string.dialogMustNotBeNull));
        }
        dialogs.add(dialog);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showDialog(AlertDialog.Builder dialogBuilder) {
        if (dialogBuilder == null) {
            throw new IllegalArgumentException(activity.getString(R.string.builderMustNotBeNull));
        }
        // Builder.show() creates and displays the dialog in one step, and the result is tracked
        // for onStop.
        Dialog dialog = dialogBuilder.show();
        dialogs.add(dialog);
    }

    public void showProgressDialog() {
        createProgressDialog(false);
    }

    public void showProgressDialog(boolean cancelable) {
        createProgressDialog(cancelable);
    }

    /**
     * The cancelable flag is only applied when the dialog is first created, so
     * showProgressDialog(true) followed by showProgressDialog(false) leaves it cancelable.
     */
    private void createProgressDialog(boolean cancellable) {
        if (activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(activity);
            progressDialog.setTitle(R.string.progressDialog);
            progressDialog.setCancelable(cancellable);
            dialogs.add(progressDialog);
        }
        progressDialog.show();
    }

    /**
     * Only logs an error until showProgressDialog has created the dialog.
     */
    public void setProgressTitle(String title) {
        if (progressDialog == null) {
            L.e(activity.getString(R.string.needToCallShowProgressDialog));
        } else {
            progressDialog.setTitle(title);
        }

    }

    public void setProgressMessage(String message) {
        if (progressDialog == null) {
            L.e(activity.getString(R.string.needToCallShowProgressDialog));
        } else {
            progressDialog.setMessage(message);
        }

    }

    public void closeProgressDialog() {
        closeDialog(progressDialog);
    }

    public boolean isProgressDialogShowing() {
        return isShowing(progressDialog);
    }

    /**
     * A null or already hidden dialog is left alone.
     */
    public void closeDialog(Dialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public boolean isShowing(Dialog dialog) {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    /**
     * Dismisses the visible dialogs but does not remove them from the set.
     */
    private void closeDialogs() {
        for (Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                closeDialog(dialog);
            }
        }
    }

    private class CustomProgressDialog extends ProgressDialog {

        public CustomProgressDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The message view only exists after super.onCreate builds the layout, so the size is
            // set after that call; if the view is missing, the default size stays.
            TextView message = (TextView) findViewById(android.R.id.message);
            if (message != null) {
                message.setTextSize(MESSAGE_SIZE);
            }
        }
    }

    
    private class CustomAlertDialog extends AlertDialog {

        public CustomAlertDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            TextView message = (TextView) findViewById(android.R.id.message);
            if (message != null) {
                message.setTextSize(MESSAGE_SIZE);
            }
        }
    }
}
