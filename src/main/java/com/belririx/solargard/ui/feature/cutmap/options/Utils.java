/*
 * Holds cut spacing limits stored in inches. It checks and formats values in whichever unit
 * Settings currently uses, converting the inch constants to rounded millimetres when needed.
 */
package com.belririx.solargard.ui.feature.cutmap.options;

import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.MeasurementUnits;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

class Utils {
    static final float CUT_SPACING_DEFAULT_VALUE_INCHES = 0.5f;
    static final float CUT_SPACING_MIN_VALUE_INCHES = 0.5f;
    static final float CUT_SPACING_MAX_VALUE_INCHES = 2f;

    static boolean isCutSpacingValueValid(String cutSpacingValueStr) {
        try {
            // Empty or non-numeric text makes parseFloat throw, which returns false. Otherwise
            // both limits are inclusive, so in inches "2" is valid and "2.5" is not.
            float cutSpacingValue = Float.parseFloat(cutSpacingValueStr);
            return cutSpacingValueStr.length() > 0 && !isCutSpacingTooSmall(cutSpacingValue) &&
                    !isCutSpacingTooBig(cutSpacingValue);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static boolean isCutSpacingTooBig(float cutSpacingValue) {
        float maxValue;
        if (Settings.getMeasurementUnits() == MeasurementUnits.INCH) {
            maxValue = CUT_SPACING_MAX_VALUE_INCHES;
        } else {
            // The millimetre limit is rounded to a whole number, so whole-millimetre input
            // compares against it directly.
            maxValue = Math.round(Settings.convertInchToMm(CUT_SPACING_MAX_VALUE_INCHES));
        }

        return cutSpacingValue > maxValue;
    }

    static boolean isCutSpacingTooSmall(float cutSpacingValue) {
        float minValue;
        if (Settings.getMeasurementUnits() == MeasurementUnits.INCH) {
            minValue = CUT_SPACING_MIN_VALUE_INCHES;
        } else {
            minValue = Math.round(Settings.convertInchToMm(CUT_SPACING_MIN_VALUE_INCHES));
        }

        return cutSpacingValue < minValue;
    }

    static String getInchMmValueString(float inchValue) {
        float value = inchValue;

        if (Settings.getMeasurementUnits() == MeasurementUnits.MM) {
            value = Math.round(Settings.convertInchToMm(inchValue));
        }

        // The English locale fixes '.' as the decimal point whatever the device locale is, and
        // whole values print without a separator, so 2f gives "2".
        DecimalFormat dec = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        dec.setDecimalSeparatorAlwaysShown(false);

        return dec.format(value);
    }
}
