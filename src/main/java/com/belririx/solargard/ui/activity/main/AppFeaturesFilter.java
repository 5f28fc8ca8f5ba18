/*
 * Returns a new list holding only the available features, in their original order; a null input
 * gives an empty list and the input list is left as it was.
 */
package com.belririx.solargard.ui.activity.main;

import java.util.ArrayList;
import java.util.List;

public class AppFeaturesFilter {

    public static List<AppFeature> filter(List<AppFeature> allFeatures) {
        List<AppFeature> resultList = new ArrayList<>();
        if (allFeatures == null) {
            return resultList;
        }
        for (AppFeature appFeature: allFeatures) {
            if (appFeature.isAvailable()) {
                resultList.add(appFeature);
            }
        }
        return resultList;
    }
}
