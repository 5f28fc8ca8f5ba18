/*
 * Defines four pane-thickness choices, each with a numeric id and a display title for millimetres
 * and one for inches. getValueOf turns a stored id back into a constant, and getTitle picks the
 * title that matches the chosen units. The titles are read from string resources through
 * App.getContext(), and this happens when the constants are first built. The context must
 * therefore be ready before anything first uses this enum.
 */
package com.belririx.solargard.domain.vo;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;

public enum PaneThickness implements EnumMeasurementInterface {
    /**
     * The ids 0 to 3 follow the order in which the constants are declared, but getValueOf matches
     * on the Id values and not on ordinal().
     */
    MM_5_OR_LESS(Id.MM_5_OR_LESS, TitleMM.MM_5_OR_LESS, TitleInch.INCH_3_16_OR_LESS),
    MM_6(Id.MM_6, TitleMM.MM_6, TitleInch.INCH_1_4),
    MM_8(Id.MM_8, TitleMM.MM_8, TitleInch.INCH_5_16),
    MM_10_OR_GREATER(Id.MM_10_OR_GREATER, TitleMM.MM_10_OR_GREATER, TitleInch.INCH_3_8_OR_GREATER)
    ;

    private int id;
    private String titleMM;
    private String titleInch;

    PaneThickness(int id, String titleMM, String titleInch) {
        setId(id);
        this.titleMM = titleMM;
        this.titleInch = titleInch;
    }

    /**
     * This falls back to MM_5_OR_LESS for any id it does not know. For example, getValueOf(7) and
     * getValueOf(-1) both return MM_5_OR_LESS, so a bad stored id never produces null.
     */
    public static PaneThickness getValueOf(int id) {
        PaneThickness thickness = MM_5_OR_LESS;

        if (id == Id.MM_5_OR_LESS) {
            thickness = MM_5_OR_LESS;
        } else if (id == Id.MM_6) {
            thickness = MM_6;
        } else if (id == Id.MM_8) {
            thickness = MM_8;
        } else if (id == Id.MM_10_OR_GREATER) {
            thickness = MM_10_OR_GREATER;
        }

        return thickness;
    }

    @Override
    public EnumMeasurementInterface getValue(int id) {
        return getValueOf(id);
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getTitle(MeasurementUnits units) {
        if (MeasurementUnits.MM.equals(units)) {
            return titleMM;
        } else {
            return titleInch;
        }
    }

    public static class Id {
        public static final int MM_5_OR_LESS = 0;
        public static final int MM_6 = 1;
        public static final int MM_8 = 2;
        public static final int MM_10_OR_GREATER = 3;
    }

    /**
     * These constants call getString when the class is initialized. They are resolved once per
     * process and do not follow a locale change made later.
     */
    public static class TitleMM {
        public static final String MM_5_OR_LESS = App.getContext().getString(R.string.fiveMmOrLess);
        public static final String MM_6 = App.getContext().getString(R.string.sixMm);
        public static final String MM_8 = App.getContext().getString(R.string.eightMm);
        public static final String MM_10_OR_GREATER = App.getContext().getString(R.string.tenMmOrGreater);
    }

    public static class TitleInch {
        public static final String INCH_3_16_OR_LESS = App.getContext().getString(R.string.three_16_orLess);
        public static final String INCH_1_4 = App.getContext().getString(R.string.one_4_);
        public static final String INCH_5_16 = App.getContext().getString(R.string.five_16_);
        public static final String INCH_3_8_OR_GREATER = App.getContext().getString(R.string.three_8_orGreater);
    }
}
