/*
 * String keys looked up in a region's feature JSON. AppFeatureParser reads them in a fixed order,
 * and DrawerItemsFactory maps each one to a drawer entry, so a value must match the JSON field
 * name exactly.
 */
package com.belririx.solargard.ui.activity.main;

public class AppFeatureKeys {
    public final static String PROJECT_ESTIMATES = "project_estimates";
    public final static String FILM_TO_GLASS = "film_to_glass";
    public final static String E_WARRANTY = "e_warranty";
    public final static String ORDER_FILM = "order_film";
    public final static String DIGITAL_TOOL_BOX = "digital_tool_box";
    public final static String ROLL_LENGTH = "roll_length";
    public final static String SETTINGS = "settings";
    public final static String ABOUT_US = "about_us";
    public final static String CONTACT_US = "contact_us";
}
