/*
 * Two-valued enum for a resilient or hard condition, each constant pairing a fixed numeric id with
 * a display title from string resources. getValueOf turns a stored id back into a constant, and
 * getValue offers the same lookup through EnumInterface.
 */
package com.belririx.solargard.domain.vo;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;

public enum SealantCondition implements EnumInterface{
    RESILIENT(Id.RESILIENT, Title.RESILIENT),
    HARD(Id.HARD, Title.HARD);

    private int id;
    private String title;

    SealantCondition(int id, String title){
        setId(id);
        setTitle(title);
    }

    public static class Id {
        public static final int RESILIENT = 0;
        public static final int HARD = 1;
    }

    /**
     * The titles are resolved once when this class initializes, so App.getContext() must be ready
     * before the first use of either constant.
     */
    public static class Title {
        public static final String RESILIENT = App.getContext().getString(R.string.resilient);
        public static final String HARD = App.getContext().getString(R.string.hard);
    }

    /**
     * Ids other than 1 fall back to RESILIENT, so both 0 and 7 give RESILIENT.
     */
    public static SealantCondition getValueOf(int id) {
        SealantCondition condition = RESILIENT;
        if(id == Id.RESILIENT) { condition = RESILIENT; }
        else if(id == Id.HARD) { condition = HARD;}
        return condition;
    }

    @Override
    public EnumInterface getValue(int id) {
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
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
