/*
 * Bare Dialog subclass that only passes the context to the platform Dialog constructor.
 */
package com.belririx.solargard.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

public class DisclaimerDialog extends Dialog {
    public DisclaimerDialog(@NonNull Context context) {
        super(context);
    }
}
