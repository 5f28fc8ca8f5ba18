/*
 * Callback for a menu option picked on a list item; it returns a boolean.
 */
package com.belririx.solargard.ui.adapter;

import android.view.MenuItem;

public interface OnItemOptionListener {
    boolean onItemOptionSelected(int position, MenuItem menuItem);
}
