/*
 * Mutable holder for a framing system, a manufacturer string and a float windwowSHGC value.
 * Instances start empty through createEmpty and are filled by the setters. Completeness is judged
 * by the framing system alone.
 */
package com.belririx.solargard.domain.vo;

public class LowEWindowDetails {

    private FramingSystem framingSystem;
    private String windwowManufacturer;
    private float windwowSHGC;

    /**
     * Private, so createEmpty is the only way to build one; every field starts null or 0.
     */
    private LowEWindowDetails() {
    }

    public static LowEWindowDetails createEmpty() {
        return new LowEWindowDetails();
    }

    /**
     * A null manufacturer and a windwowSHGC of 0 still count as full once a framing system is set.
     */
    public boolean isFull() {
        return this.framingSystem != null;
    }

    public String getWindwowManufacturer() {
        return windwowManufacturer;
    }

    public void setWindwowManufacturer(String windwowManufacturer) {
        this.windwowManufacturer = windwowManufacturer;
    }

    public float getWindwowSHGC() {
        return windwowSHGC;
    }

    public void setWindwowSHGC(float windwowSHGC) {
        this.windwowSHGC = windwowSHGC;
    }

    public FramingSystem getFramingSystem() {
        return framingSystem;
    }

    public void setFramingSystem(FramingSystem framingSystem) {
        this.framingSystem = framingSystem;
    }
}
