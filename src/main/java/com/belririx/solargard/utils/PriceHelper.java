/*
 * Computes a window's total price: a per-area rate plus extras, multiplied by area and quantity.
 */
package com.belririx.solargard.utils;

import com.belririx.solargard.domain.vo.OtherPricing;
import com.belririx.solargard.domain.vo.Window;

public class PriceHelper {

    public static float calculatePrice(Window item, OtherPricing otherPricing, Float logicalPrice) {
        float area = (item.getWidth() * item.getHeight()) /144f;
        float perimeterFeet = ((item.getWidth() + item.getHeight()) * 2f) / 12f;
        float other = 0;
        if ( item.isFrenchPane() ) {
            // This is a percentage of logicalPrice. logicalPrice is unboxed here and below, so it
            // must not be null.
            other += logicalPrice * otherPricing.getFrenchPanePremium() / 100f;
        }
        if ( item.isLadder() ) {
            other += otherPricing.getLadderCharges();
        }
        if ( item.isFilmRemoval() ) {
            other += otherPricing.getFilmRemoval();
        }

        if (item.isSealant()) {
            // This is divided by area so the multiplication below leaves sealantAttachment times
            // perimeterFeet per window. For 24 by 36, area is 6 and perimeterFeet is 10.
            other += otherPricing.getSealantAttachment() * perimeterFeet / area;
        }
        return (logicalPrice + other) * area * item.getQuantity();
    }
}
