/*
 * Holds window glass data as entered text: manufacturer, g-value, visible light transmission,
 * U-value, and one GlassInfoWindowEmeaPane each for single, double and triple glazing.
 */
package com.belririx.solargard.domain.vo;

public class GlassWindowInfoEmea {

    private String manufacturerBrand;
    /**
     * Values stay strings, so no unit or number format is enforced.
     */
    private String gValue;
    private String visibleLightTransmission;
    private String uValue;

    /**
     * The three pane holders are created eagerly and have no setters, so callers fill them through
     * what the getters return; each getter always returns the same instance.
     */
    private GlassInfoWindowEmeaPane singlePane = new GlassInfoWindowEmeaPane();
    private GlassInfoWindowEmeaPane doublePane = new GlassInfoWindowEmeaPane();
    private GlassInfoWindowEmeaPane triplePane = new GlassInfoWindowEmeaPane();

    public String getVisibleLightTransmission() {
        return visibleLightTransmission;
    }

    public void setVisibleLightTransmission(String visibleLightTransmission) {
        this.visibleLightTransmission = visibleLightTransmission;
    }

    public String getGValue() {
        return gValue;
    }

    public void setGValue(String gValue) {
        this.gValue = gValue;
    }

    public String getUValue() {
        return uValue;
    }

    public void setUValue(String uValue) {
        this.uValue = uValue;
    }

    public String getManufacturerBrand() {
        return manufacturerBrand;
    }

    public void setManufacturerBrand(String manufacturerBrand) {
        this.manufacturerBrand = manufacturerBrand;
    }

    public GlassInfoWindowEmeaPane getSinglePane() {
        return singlePane;
    }

    public GlassInfoWindowEmeaPane getDoublePane() {
        return doublePane;
    }

    public GlassInfoWindowEmeaPane getTriplePane() {
        return triplePane;
    }

}
