/*
 * Forwards each string and string-array lookup to the Context it was built with, so the results
 * follow that Context's configuration, such as its locale. Each instance keeps that Context for
 * its whole life.
 */
package com.belririx.solargard.mvp;

import android.content.Context;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * Gives presenters the screen's strings without handing them a Context.
 */
public class StringProvider {

    @NonNull
    private final Context mContext;

    public StringProvider(@NonNull Context context) {
        mContext = context;
    }

    public String getString(@StringRes int resId) {
        return mContext.getString(resId);
    }

    /**
     * formatArgs fill the resource's format specifiers in order, as String.format would.
     */
    public String getString(@StringRes int resId, Object... formatArgs) {
        return mContext.getString(resId, formatArgs);
    }

    public String[] getStringArray(@ArrayRes int resId) {
        return mContext.getResources().getStringArray(resId);
    }
}
