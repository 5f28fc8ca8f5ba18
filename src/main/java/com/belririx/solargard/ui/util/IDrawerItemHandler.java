/*
 * Callback that tells a host which drawer item position is now selected.
 */
package com.belririx.solargard.ui.util;

public interface IDrawerItemHandler {
    void changeSelectedDrawerItem(int newPosition);
}
