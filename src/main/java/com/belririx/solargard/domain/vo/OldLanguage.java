/*
 * Lists six languages, each with an integer id from 0 to 5 and a display title read from string
 * resources. getValueOf turns an id back into its constant through a switch and falls back to
 * EN_GB for anything unknown. getValue forwards to it for EnumInterface callers.
 */
package com.belririx.solargard.domain.vo;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;

@SuppressWarnings("ALL")
public enum OldLanguage implements EnumInterface {
    EN_GB(Id.EN_GB, Title.EN_GB),
    EN_US(Id.EN_US, Title.EN_US),
    EN_AU(Id.EN_AU, Title.EN_AU),
    FR_FR(Id.FR_FR, Title.FR_FR),
    CN_PUT(Id.CN_PUT, Title.CN_PUT),
    CN_SC(Id.CN_SC, Title.CN_SC);

    @SuppressWarnings("CanBeFinal")
    private int id;
    private String title;

    OldLanguage(int id, String title) {
        setId(id);
        setTitle(title);
    }

    @Override
    public OldLanguage getValue(int id) {
        return getValueOf(id);
    }

    /**
     * Each case matches one Id constant. Adding a language needs a constant, an Id value, a Title
     * string and a case here, or its id comes back as EN_GB.
     */
    public static OldLanguage getValueOf(int id) {
        OldLanguage result;

        switch (id) {
            case Id.EN_GB:
                result = EN_GB;
                break;

            case Id.EN_US:
                result = EN_US;
                break;

            case Id.EN_AU:
                result = EN_AU;
                break;

            case Id.FR_FR:
                result = FR_FR;
                break;

            case Id.CN_PUT:
                result = CN_PUT;
                break;

            case Id.CN_SC:
                result = CN_SC;
                break;
            // For example, id 6 or -1 returns EN_GB.
            default:
                result = EN_GB;
                break;
        }

        return result;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class Id {
        public static final int EN_GB = 0;
        public static final int EN_US = 1;
        public static final int EN_AU = 2;
        public static final int FR_FR = 3;
        public static final int CN_PUT = 4;
        public static final int CN_SC = 5;
    }

    /**
     * Resolved once at class initialization, which building the constants triggers.
     * App.getContext() must therefore be ready on first use of the enum, and the titles stay in
     * the language active at that moment.
     */
    public static class Title {
        public static final String EN_GB = App.getContext().getString(R.string.en_gb);
        public static final String EN_US = App.getContext().getString(R.string.en_us);
        public static final String EN_AU = App.getContext().getString(R.string.en_au);
        public static final String FR_FR = App.getContext().getString(R.string.fr_fr);
        public static final String CN_PUT = App.getContext().getString(R.string.cn_put);
        public static final String CN_SC = App.getContext().getString(R.string.cn_sc);
    }
}
