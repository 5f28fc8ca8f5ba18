/*
 * Holds one pane's glass description as eight free-form strings, with no parsing, validation or
 * defaults beyond null; GlassWindowInfoEmea keeps one instance each for single, double and triple
 * glazing.
 */
package com.belririx.solargard.domain.vo;

public class GlassInfoWindowEmeaPane {

    /**
     * Every value, thicknesses included, is kept as text, so any numeric meaning is up to the code
     * that reads it.
     */
    private String glassColor;
    private String glassThickness;
    private String coatingSurface1;
    private String coatingSurface2;
    private String airSpaceThickness;
    private String laminated;
    private String strength;
    private String other;

    public String getAirSpaceThickness() {
        return airSpaceThickness;
    }

    public void setAirSpaceThickness(String airSpaceThickness) {
        this.airSpaceThickness = airSpaceThickness;
    }

    public String getCoatingSurface1() {
        return coatingSurface1;
    }

    public void setCoatingSurface1(String coatingSurface1) {
        this.coatingSurface1 = coatingSurface1;
    }

    public String getGlassThickness() {
        return glassThickness;
    }

    public void setGlassThickness(String glassThickness) {
        this.glassThickness = glassThickness;
    }

    public String getGlassColor() {
        return glassColor;
    }

    public void setGlassColor(String glassColor) {
        this.glassColor = glassColor;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getLaminated() {
        return laminated;
    }

    public void setLaminated(String laminated) {
        this.laminated = laminated;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public String getCoatingSurface2() {
        return coatingSurface2;
    }

    public void setCoatingSurface2(String coatingSurface2) {
        this.coatingSurface2 = coatingSurface2;
    }
}
