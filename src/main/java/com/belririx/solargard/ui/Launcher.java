/*
 * Holds the keys shared when launching screens: request codes for activity results, each tied to a
 * fixed int, and names for values passed between screens.
 */
package com.belririx.solargard.ui;

public class Launcher {

    /**
     * Each constant takes its number from the matching Id field, and getId returns that number for
     * use as a request code.
     */
    public enum RequestCode {
        NEW_PROJECT_ACTIVITY(Id.NEW_PROJECT_ACTIVITY),
        SETTINGS_ACTIVITY(Id.SETTINGS_ACTIVITY),
        GLASS_WINDOW_INFO_ACTIVITY(Id.GLASS_WINDOW_INFO_ACTIVITY),
        CUSTOMER_BUILDING_INFO_ACTIVITY(Id.CUSTOMER_BUILDING_INFO_ACTIVITY),
        FILM_SERIES_ACTIVITY(Id.FILM_SERIES_ACTIVITY),
        QUESTIONS_ACTIVITY(Id.QUESTIONS_ACTIVITY),
        NEW_ORDER(Id.NEW_ORDER_ACTIVITY),
        ADD_PRODUCT(Id.ADD_PRODUCT_ACTIVITY),
        PRODUCT_DETAILS(Id.PRODUCT_DETAILS_ACTIVITY),
        OUTDOOR_SHADING_ACTIVITY(Id.OUTDOOR_SHADING_ACTIVITY);

        private int id;

        RequestCode(int id){
            setId(id);
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Plain int constants, so the same numbers can serve as case labels when handling results.
         * The ids run from 1 to 10 and must stay distinct for results to be told apart.
         */
        public static class Id {
            public static final int ADD_PRODUCT_ACTIVITY = 7;
            public static final int NEW_ORDER_ACTIVITY = 6;
            public static final int QUESTIONS_ACTIVITY = 5;
            public static final int FILM_SERIES_ACTIVITY = 10;
            public static final int CUSTOMER_BUILDING_INFO_ACTIVITY = 4;
            public static final int GLASS_WINDOW_INFO_ACTIVITY = 3;
            public static final int SETTINGS_ACTIVITY = 2;
            public static final int NEW_PROJECT_ACTIVITY = 1;
            public static final int PRODUCT_DETAILS_ACTIVITY = 8;
            public static final int OUTDOOR_SHADING_ACTIVITY = 9;
        }
    }

    /**
     * Enum constants naming the values that screens pass to one another in intents.
     */
    public enum Extra {
        WINDOW_TYPE, ADDED_PROJECT, PROJECT, CHANGED_MEASUREMENT_UNITS,
        WIZARD_MODE, WIZARD_SHOW_BACK, REGIONS_UPDATE, ORDER, PRODUCT,
        IS_FROM_BARCODE, FILM, CUT_MAP, FILM_NAME, CUT_SPACING, WINDOW_GROUPS, FILM_DETAILS_LIST
    }
}
