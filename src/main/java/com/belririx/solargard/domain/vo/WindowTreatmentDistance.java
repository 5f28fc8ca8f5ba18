/*
 * Lists the window treatment distance choices, each with an integer id and a label for millimetres
 * and another for inches. Callers resolve a stored id with getValueOf and show getTitle in the
 * user's unit. The labels come from string resources when the nested title classes load, so the
 * App context must be ready before the enum is first used.
 */
package com.belririx.solargard.domain.vo;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;

public enum WindowTreatmentDistance implements EnumMeasurementInterface {

    /**
     * Building these constants reads TitleMM and TitleInch. Their fields are not compile-time
     * constants, so those classes load and call App.getContext() at this point.
     */
    MM_50_TO_150 (Id.MM_50_TO_150, TitleMM.MM_50_TO_150, TitleInch.INCH_2_TO_6),
    MM_150       (Id.MM_150,       TitleMM.MM_150,       TitleInch.INCH_6),
    N_A          (Id.N_A,          TitleMM.N_A,          TitleInch.N_A);

    private int    id;
    private String titleMM;
    private String titleInch;

    WindowTreatmentDistance(int id, String titleMM, String titleInch) {
        setId(id);
        this.titleMM = titleMM;
        this.titleInch = titleInch;
    }

    /**
     * Any id that is not listed falls back to MM_50_TO_150. For example, getValueOf(7) returns
     * MM_50_TO_150, not an error or null.
     */
    public static WindowTreatmentDistance getValueOf(int id) {
        WindowTreatmentDistance distance = MM_50_TO_150;
        if (id == Id.MM_50_TO_150) {
            distance = MM_50_TO_150;
        } else if (id == Id.MM_150) {
            distance = MM_150;
        } else if (id == Id.N_A) {
            distance = N_A;
        }
        return distance;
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
    public String getTitle(MeasurementUnits unit) {
        if (MeasurementUnits.MM.equals(unit)) {
            return titleMM;
        } else {
            return titleInch;
        }
    }

    public static class Id {
        public final static int MM_50_TO_150 = 0;
        public final static int MM_150       = 1;
        public final static int N_A          = 2;
    }

    public static class TitleMM {
        /**
         * Resolved once when the class loads, so a later change of locale does not update these
         * labels.
         */
        public final static String MM_50_TO_150 = App.getContext().getString(R.string.fiftyTo150Mm);
        public final static String MM_150       = App.getContext().getString(R.string.moreThan150);
        public final static String N_A          = App.getContext().getString(R.string.n_a);
    }

    public static class TitleInch {
        public final static String INCH_2_TO_6  = App.getContext().getString(R.string.twoTo6);
        public final static String INCH_6       = App.getContext().getString(R.string.moreThan6);
        public final static String N_A          = App.getContext().getString(R.string.n_a);
    }
}
