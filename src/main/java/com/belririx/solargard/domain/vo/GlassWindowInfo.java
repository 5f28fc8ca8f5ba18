/*
 * Groups the largest window's size, its window type and three nested sections (low-E details,
 * glass types, indoor shading), and isFull decides whether the whole set is complete. The nested
 * sections are created empty at construction, so isFull can query them right away.
 */
package com.belririx.solargard.domain.vo;

public class GlassWindowInfo {

    private float largestWidnowWidth;
    private float largestWidnowHeight;
    private WindowType windowType;

    private LowEWindowDetails lowEWindowDetails = LowEWindowDetails.createEmpty();
    private GlassTypes glassTypes = GlassTypes.createEmpty();
    private IndoorShading indoorShading = IndoorShading.createEmpty();

    /**
     * Width and height count as filled when non-zero, so 0 fails and a negative value passes. The
     * window type must be set and each nested section's own isFull must be true; e.g. width 48,
     * height 60, a type and IndoorShading of NONE still fail until glass types and low-E details
     * are complete.
     */
    public boolean isFull() {
        return largestWidnowWidth != 0
                && largestWidnowHeight != 0
                && windowType != null
                && (lowEWindowDetails.isFull())
                && (glassTypes.isFull())
                && (indoorShading.isFull());
    }

    public float getLargestWidnowWidth() {
        return largestWidnowWidth;
    }

    public void setLargestWidnowWidth(float largestWidnowWidth) {
        this.largestWidnowWidth = largestWidnowWidth;
    }

    public float getLargestWidnowHeight() {
        return largestWidnowHeight;
    }

    public void setLargestWidnowHeight(float largestWidnowHeight) {
        this.largestWidnowHeight = largestWidnowHeight;
    }

    public WindowType getWindowType() {
        return windowType;
    }

    public void setWindowType(WindowType windowType) {
        this.windowType = windowType;
    }

    public LowEWindowDetails getLowEWindowDetails() {
        return lowEWindowDetails;
    }

    public void setLowEWindowDetails(LowEWindowDetails lowEWindowDetails) {
        this.lowEWindowDetails = lowEWindowDetails;
    }

    public GlassTypes getGlassTypes() {
        return glassTypes;
    }

    public void setGlassTypes(GlassTypes glassTypes) {
        this.glassTypes = glassTypes;
    }

    public IndoorShading getIndoorShading() {
        return indoorShading;
    }

    public void setIndoorShading(IndoorShading indoorShading) {
        this.indoorShading = indoorShading;
    }
}
