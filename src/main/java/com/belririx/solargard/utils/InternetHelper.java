package com.belririx.solargard.utils;

import android.content.Context;

public class InternetHelper {

    /**
     * Same test as ConnectionUtil.isInternetConnected: the active network is connected.
     */
    public static boolean isOnline(Context context) {
        return ConnectionUtil.isInternetConnected(context);
    }
}
