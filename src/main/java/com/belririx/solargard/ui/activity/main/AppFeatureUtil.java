/*
 * Reports whether a key is present and switched on in a parsed feature list; a null or empty key,
 * or no available match, gives false, and the list itself must be non-null.
 */
package com.belririx.solargard.ui.activity.main;

import java.util.List;

public class AppFeatureUtil {

    public static boolean isFeatureEnabled(List<AppFeature> appFeatures, String featureKey) {
        if (featureKey == null || featureKey.isEmpty()) {
            return false;
        }

        for (AppFeature appFeature : appFeatures) {
            if (appFeature.getKey().equals(featureKey) && appFeature.isAvailable()) {
                return true;
            }
        }

        return false;
    }
}
