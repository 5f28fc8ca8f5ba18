package com.belririx.solargard.model.observer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells subscribed screens that the current region changed. Listeners are called on the thread
 * that notifies (Settings.changeRegion, called from the UI).
 */
public class RegionChangedObserver {

    private static final RegionChangedObserver INSTANCE = new RegionChangedObserver();

    /**
     * Copy-on-write, so a listener may unsubscribe while being notified.
     */
    private final CopyOnWriteArrayList<RegionChangedListener> mListeners = new CopyOnWriteArrayList<>();

    private RegionChangedObserver() {
    }

    public static RegionChangedObserver getInstance() {
        return INSTANCE;
    }

    public void subscribe(RegionChangedListener listener) {
        mListeners.addIfAbsent(listener);
    }

    public void unsubscribe(RegionChangedListener listener) {
        mListeners.remove(listener);
    }

    public void notifyRegionChanged(long regionId) {
        for (RegionChangedListener listener : mListeners) {
            listener.onRegionChanged(regionId);
        }
    }

    public interface RegionChangedListener {
        void onRegionChanged(long regionId);
    }
}
