package com.belririx.solargard.utils;

public class PiTapeCalculator {

    private static final double PI_4 = Math.PI / 4;

    private PiTapeCalculator() {

    }

    /**
     * π/4·(D² − glassThickness²) is the area of a ring with outside diameter D, taken from the
     * circumference. Dividing by frameThickness gives the length. A thickness of 0 yields Infinity
     * or NaN.
     */
    public static double calculateLength(double circumferentialInches, double frameThickness, double glassThickness) {
        double diameterOutside = getDiameterOutside(circumferentialInches);
        return PI_4 * (sqr(diameterOutside) - sqr(glassThickness)) / frameThickness;
    }

    public static double calculateArea(double width, double length){
        return width * length;
    }

    private static double getDiameterOutside(double circumferentialInches) {
        return circumferentialInches / Math.PI;
    }

    private static double sqr(double x) {
        return x * x;
    }
}
