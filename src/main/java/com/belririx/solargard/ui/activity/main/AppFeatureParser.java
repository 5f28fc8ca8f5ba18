/*
 * Turns a JSON object of feature flags into AppFeature entries, one for each known key present in
 * it, in the order of the key list below. Empty or null input gives an empty list, and malformed
 * JSON is logged rather than thrown.
 */
package com.belririx.solargard.ui.activity.main;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppFeatureParser {

    private final static String TAG = AppFeatureParser.class.getSimpleName();
    /**
     * The fixed lookup order decides the order of the returned list and therefore the drawer
     * order. JSON fields not named here are ignored.
     */
    private static final List<String> keys = Arrays.asList(AppFeatureKeys.PROJECT_ESTIMATES,
            AppFeatureKeys.FILM_TO_GLASS,
            AppFeatureKeys.E_WARRANTY,
            AppFeatureKeys.ORDER_FILM,
            AppFeatureKeys.DIGITAL_TOOL_BOX,
            AppFeatureKeys.ROLL_LENGTH,
            AppFeatureKeys.SETTINGS,
            AppFeatureKeys.ABOUT_US,
            AppFeatureKeys.CONTACT_US);

    public static List<AppFeature> parse(String featuresJson) {
        List<AppFeature> appFeatures = new ArrayList<>();

        if (featuresJson == null || featuresJson.isEmpty()) {
            return appFeatures;
        }

        try {
            // Malformed JSON throws here, before the loop starts, so the catch always leaves the
            // list empty rather than partly filled.
            JSONObject jsonObject = new JSONObject(featuresJson);
            for (String key : keys) {
                AppFeature appFeature = parseForKey(jsonObject, key);
                if (appFeature != null) {
                    appFeatures.add(appFeature);
                }
            }

        } catch (JSONException e) {
            Log.e(TAG, "parse: " + e.getLocalizedMessage());
        }

        return appFeatures;
    }

    private static AppFeature parseForKey(JSONObject jsonObject, String key) {
        if (jsonObject.has(key)) {
            // optBoolean gives false for a value that is neither a boolean nor a true/false
            // string, so {"settings":"yes"} still lists settings, marked unavailable.
            boolean isAvailable = jsonObject.optBoolean(key);
            return new AppFeature(key, isAvailable);
        }
        return null;
    }
}
