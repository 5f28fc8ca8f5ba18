/*
 * Builds the navigation drawer entries for the current region. The region's feature JSON is
 * parsed, unavailable features are dropped, app users lose three entries, and each remaining key
 * becomes a DrawerItem with its label, icon and id. The two proxies are looked up once, when the
 * class is first used, and are reused on every call to provide.
 */
package com.belririx.solargard.ui.activity.main;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.adapter.DrawerItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DrawerItemsFactory {

    private static final RegionProxy regionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
    private static final UserProxy userProxy = (UserProxy) Model.INSTANCE.getProxy("proxy.user");


    /**
     * Keeps the feature order, so the drawer lists entries in AppFeatureParser's key order; any
     * feature without a mapping is skipped.
     */
    public static List<DrawerItem> provide() {
        List<DrawerItem> drawerItems = new ArrayList<>();

        List<AppFeature> appFeatures = prepareFeatures();
        for (AppFeature appFeature : appFeatures) {
            DrawerItem drawerItem = generateDrawerItem(appFeature);
            if (drawerItem != null) {
                drawerItems.add(drawerItem);
            }
        }

        return drawerItems;
    }

    /**
     * Maps a feature key to its drawer label, icon and id. The roll length key becomes the Pi tape
     * calculator and the digital tool box key becomes the library entry. Keys without a case give
     * null, which provide skips.
     */
    private static DrawerItem generateDrawerItem(AppFeature appFeature) {
       switch (appFeature.getKey()) {
           case AppFeatureKeys.PROJECT_ESTIMATES:
               return new DrawerItem(R.string.project_estimates, R.drawable.menu_project_est_ic, DrawerItemKeys.ITEM_ID_PROJECT_ESTIMATES);
           case AppFeatureKeys.FILM_TO_GLASS:
               return new DrawerItem(R.string.film_to_glass, R.drawable.menu_film_to_glass_ic, DrawerItemKeys.ITEM_ID_FILM_TO_GLASS);
           case AppFeatureKeys.E_WARRANTY:
               return new DrawerItem(R.string.e_warranty, R.drawable.menu_e_warranty_ic, DrawerItemKeys.ITEM_ID_E_WARRANTY);
           case AppFeatureKeys.ORDER_FILM:
               return new DrawerItem(R.string.order_film, R.drawable.menu_order_film_ic, DrawerItemKeys.ITEM_ID_ORDER_FILM);
           case AppFeatureKeys.DIGITAL_TOOL_BOX:
               return new DrawerItem(R.string.library, R.drawable.menu_library_ic, DrawerItemKeys.ITEM_ID_DIGITAL_TOOL_BOX);
           case AppFeatureKeys.ROLL_LENGTH:
               return new DrawerItem(R.string.pitape_calculator, R.drawable.menu_pi_tape_ic, DrawerItemKeys.ITEM_ID_PI_TAPE);
           case AppFeatureKeys.SETTINGS:
               return new DrawerItem(R.string.settings, R.drawable.menu_settings_ic, DrawerItemKeys.ITEM_ID_SETTINGS);
           case AppFeatureKeys.ABOUT_US:
               return new DrawerItem(R.string.about_us, R.drawable.menu_about_us_ic, DrawerItemKeys.ITEM_ID_ABOUT_US);
           case AppFeatureKeys.CONTACT_US:
               return new DrawerItem(R.string.contact_us, R.drawable.menu_contact_us_ic, DrawerItemKeys.ITEM_ID_CONTACT_US);
       }

       return null;
    }

    /**
     * Example: region JSON {"settings":true,"order_film":true,"about_us":false} parses to
     * order_film, settings and about_us in key-list order; the filter drops about_us, and for an
     * app user order_film is removed, leaving only settings.
     */
    private static List<AppFeature> prepareFeatures() {
        List<Region> regions = regionProxy.getAllRegions();
        long currentRegion = Settings.getCurrentRegion();
        Region mCurrentRegion = null;
        // The loop does not stop at a match, so if several regions share the stored id, the last
        // one wins.
        for(Region region: regions) {
            if(region.getId().longValue() == currentRegion) {
                mCurrentRegion = region;
            }
        }
        List<AppFeature> appFeatures = AppFeatureParser.parse(mCurrentRegion.getAppFeatures());
        appFeatures = AppFeaturesFilter.filter(appFeatures);
        // App users don't get the e-warranty, order film and digital tool box entries
        if (userProxy.isAppUser()) {
            // Removal goes through the iterator so the list can shrink while it is walked; the
            // list is a fresh one from the filter, so the region's parsed data is not touched.
            Iterator<AppFeature> iter = appFeatures.listIterator();
            while(iter.hasNext()){
                AppFeature feature = iter.next();
                if(feature.getKey().equals(AppFeatureKeys.E_WARRANTY) ||
                        feature.getKey().equals(AppFeatureKeys.ORDER_FILM) ||
                        feature.getKey().equals(AppFeatureKeys.DIGITAL_TOOL_BOX)){
                    iter.remove();
                }
            }
        }
        return appFeatures;
    }
}
