/*
 * Defines three proposal layouts, each with a numeric id and a display title read from string
 * resources through App.getContext() when the class is initialized. getValueOf maps a stored id
 * back to a constant, falling back to SIMPLE.
 */
package com.belririx.solargard.domain.vo;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;

public enum ProposalFormat implements EnumInterface {
    SIMPLE(Id.SIMPLE, Title.SIMPLE),
    DETAILED(Id.DETAILED, Title.DETAILED),
    FULL(Id.FULL, Title.FULL)
    ;

    private int id;
    private String title;

    ProposalFormat(int id, String title) {
        setId(id);
        setTitle(title);
    }

    /**
     * Any unknown id gives SIMPLE. For example, getValueOf(5) returns SIMPLE, never null.
     */
    public static ProposalFormat getValueOf(int id) {
        ProposalFormat format = SIMPLE;

        if (id == Id.SIMPLE) {
            format = SIMPLE;
        } else if (id == Id.DETAILED) {
            format = DETAILED;
        } else if (id == Id.FULL) {
            format = FULL;
        }

        return format;
    }

    @Override
    public ProposalFormat getValue(int id) {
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

    /**
     * Enum constants are single shared instances, so a setter call changes the title or id for
     * every user of that constant.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public static class Id {
        public static final int SIMPLE = 0;
        public static final int DETAILED = 1;
        public static final int FULL = 2;
    }

    public static class Title {
        public static final String SIMPLE = App.getContext().getString(R.string.simple);
        public static final String DETAILED = App.getContext().getString(R.string.detailed);
        public static final String FULL = App.getContext().getString(R.string.full);
    }
}
