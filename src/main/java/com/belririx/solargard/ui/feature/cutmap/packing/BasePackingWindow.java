package com.belririx.solargard.ui.feature.cutmap.packing;

import com.belririx.solargard.domain.cutmap.CutMapWindow;

/**
 * Base class for Windows to be used in the packing algorithm.
 */
abstract class BasePackingWindow {
    /**
     * Position starts at the origin. Algorithms move and resize these fields in place.
     */
    float x;
    float y;
    float width;
    float height;
    String nameUI;
    String namePDF;

    public BasePackingWindow(float width, float height, String nameUI, String namePDF) {
        this.x = 0;
        this.y = 0;
        this.width = width;
        this.height = height;
        this.nameUI = nameUI;
        this.namePDF = namePDF;
    }

    /**
     * Returns the equivalent CutMapWindow to this one.
     *
     * @return CutMapWindow object
     */
    public CutMapWindow convertToCutMapWindow() {
        // Copies the fields as they are, with no cut-spacing adjustment.
        return new CutMapWindow(x, y, width, height, nameUI, namePDF);
    }
}
