// Stand-in for com.crashlytics.sdk.android:crashlytics (Crashlytics kit).
// Why: Crashlytics/Fabric is a sign-in service that has shut down and is not served; crash
// reporting is not rebuilt, so this kit does nothing. Only the constructor is used (App.java).
package com.crashlytics.android;

public class Crashlytics {
}
