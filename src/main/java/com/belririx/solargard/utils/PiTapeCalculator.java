package com.belririx.solargard.utils;

public class PiTapeCalculator {

    private static final double PI_4 = Math.PI / 4;

    private PiTapeCalculator() {

    }

    /**
     * π/4·(D² − coreDiameter²) is the area of a ring with outside diameter D, taken from the
     * circumference. Dividing by filmThickness gives the length. A thickness of 0 yields Infinity
     * or NaN.
     */
    public static double calculateLength(double circumference, double filmThickness, double coreDiameter) {
        double diameterOutside = getDiameterOutside(circumference);
        return PI_4 * (sqr(diameterOutside) - sqr(coreDiameter)) / filmThickness;
    }

    public static double calculateArea(double width, double length){
        return width * length;
    }

    private static double getDiameterOutside(double circumference) {
        return circumference / Math.PI;
    }

    private static double sqr(double x) {
        return x * x;
    }
}
