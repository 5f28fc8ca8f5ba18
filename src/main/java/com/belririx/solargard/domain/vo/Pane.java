/*
 * Lists four glass pane types, each with an integer id from 0 to 3 and a title read once from
 * string resources when the constants are built. getValueOf maps an id back through an if/else
 * chain and treats anything unknown as ANNEALED.
 */
package com.belririx.solargard.domain.vo;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;

@SuppressWarnings("ALL")
public enum Pane implements EnumInterface {
    ANNEALED(Id.ANNEALED, Title.ANNEALED),
    HEAT_STRENGTHENED(Id.HEAT_STRENGTHENED, Title.HEAT_STRENGTHENED),
    TEMPERED(Id.TEMPERED, Title.TEMPERED),
    LAMINATED(Id.LAMINATED, Title.LAMINATED);

    private int id;
    private String title;

    Pane(int id, String title) {
        setId(id);
        setTitle(title);
    }

    /**
     * Declared to return EnumInterface rather than Pane, so callers see only the interface type
     * without a cast.
     */
    @Override
    public EnumInterface getValue(int id) {
        return getValueOf(id);
    }

    public static Pane getValueOf(int id) {
        Pane result;

        if (id == Id.ANNEALED) {
            result = ANNEALED;
        } else if (id == Id.HEAT_STRENGTHENED) {
            result = HEAT_STRENGTHENED;
        } else if (id == Id.TEMPERED) {
            result = TEMPERED;
        } else if (id == Id.LAMINATED) {
            result = LAMINATED;
        } else {
            result = ANNEALED;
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
        public static final int ANNEALED = 0;
        public static final int HEAT_STRENGTHENED = 1;
        public static final int TEMPERED = 2;
        public static final int LAMINATED = 3;

    }

    /**
     * Fetched through App.getContext() at class initialization, so the titles keep the language in
     * effect at that moment.
     */
    public static class Title {
        public static final String ANNEALED = App.getContext().getString(R.string.annealed);
        public static final String HEAT_STRENGTHENED = App.getContext().getString(R.string.heatStrengthened);
        public static final String TEMPERED = App.getContext().getString(R.string.tempered);
        public static final String LAMINATED = App.getContext().getString(R.string.laminated);
    }
}
