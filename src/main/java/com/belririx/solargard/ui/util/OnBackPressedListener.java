/*
 * Callback for a back press that returns a boolean to its caller.
 */
package com.belririx.solargard.ui.util;

public interface OnBackPressedListener {
    boolean onBackPressed();
}
