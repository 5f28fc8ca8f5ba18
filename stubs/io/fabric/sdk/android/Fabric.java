// Stand-in for io.fabric.sdk.android:fabric (Fabric).
// Why: Fabric is a sign-in service that has shut down and is not served; crash reporting is not
// rebuilt, so starting its kits does nothing. Only Fabric.with(Context, kits) is used (App.java).
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics... kits) {
    }
}
