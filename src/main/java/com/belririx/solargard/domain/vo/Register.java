/*
 * Two-valued enum for a directed-away or directed-towards choice, each constant pairing a fixed
 * numeric id with a display title read from string resources. getValueOf maps a stored id back to
 * its constant, and getValue exposes the same lookup through EnumInterface.
 */
package com.belririx.solargard.domain.vo;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;

public enum Register implements EnumInterface{
    DIRECTED_AWAY(Id.DIRECTED_AWAY, Title.DIRECTED_AWAY),
    DIRECTED_TOWARDS(Id.DIRECTED_TOWARDS, Title.DIRECTED_TOWARDS);

    private int id;
    private String title;

    Register(int id, String title){
        setId(id);
        setTitle(title);
    }

    public static class Id {
        public static final int DIRECTED_AWAY = 0;
        public static final int DIRECTED_TOWARDS = 1;
    }

    /**
     * The titles are fetched once, when this nested class initializes, so App.getContext() must
     * already work when a constant is first used, and a later locale change does not refresh them.
     */
    public static class Title {
        public static final String DIRECTED_AWAY = App.getContext().getString(R.string.heartDirectedAwayfromGlass);
        public static final String DIRECTED_TOWARDS = App.getContext().getString(R.string.heartDirectedTowardsGlass);
    }

    /**
     * Any id other than 1 falls back to DIRECTED_AWAY, so 0, 5 and -1 all yield DIRECTED_AWAY.
     */
    public static Register getValueOf(int id) {
        Register condition = DIRECTED_AWAY;
        if(id == Id.DIRECTED_AWAY) { condition = DIRECTED_AWAY; }
        else if(id == Id.DIRECTED_TOWARDS) { condition = DIRECTED_TOWARDS;}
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
