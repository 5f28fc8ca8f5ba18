/*
 * An immutable drawer entry that holds its title, its icon resource and an id used to find it in
 * the drawer. The string-resource constructor resolves the title once, through the application
 * context, when the item is built.
 */
package com.belririx.solargard.ui.adapter;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.belririx.solargard.App;

public class DrawerItem {

    public final String text;
    @DrawableRes
    public final int iconRes;

    /**
     * Matched by DrawerAdapter.setSelectedItemById; it is independent of the item's position.
     */
    public final int itemId;

    public DrawerItem(String text, @DrawableRes int iconRes, int itemId) {
        this.text = text;
        this.iconRes = iconRes;
        this.itemId = itemId;
    }

    public DrawerItem(@StringRes int textRes, @DrawableRes int iconRes, int itemId) {
        this.text = App.getContext().getString(textRes);
        this.iconRes = iconRes;
        this.itemId = itemId;
    }
}
