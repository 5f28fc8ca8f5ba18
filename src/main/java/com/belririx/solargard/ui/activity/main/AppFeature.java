package com.belririx.solargard.ui.activity.main;

/**
 * One entry of a region's app_features: a feature key (AppFeatureKeys) and whether the region
 * offers it.
 */
public class AppFeature {

    private final String key;
    private final boolean available;

    public AppFeature(String key, boolean available) {
        this.key = key;
        this.available = available;
    }

    public String getKey() {
        return key;
    }

    public boolean isAvailable() {
        return available;
    }
}
