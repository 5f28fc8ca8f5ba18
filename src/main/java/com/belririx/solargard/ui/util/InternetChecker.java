/*
 * Wraps InternetHelper.isOnline and keeps only the application context, so the checker does not
 * hold an activity alive.
 */
package com.belririx.solargard.ui.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belririx.solargard.utils.InternetHelper;

public class InternetChecker {

    @NonNull
    private Context mContext;

    public InternetChecker(@NonNull Context context) {
        this.mContext = context.getApplicationContext();
    }

    public boolean isOnline() {
        return InternetHelper.isOnline(mContext);
    }
}
