/*
 * Records an indoor window treatment as a type, a color and a window treatment distance, and
 * isFull decides completeness with a shortcut for no treatment. The nested Type and Color enums
 * each carry an id and a localized title and map list positions back to constants. Titles are read
 * from string resources once, when each enum's Title class initializes. Instances come only from
 * createEmpty and start with all three fields null.
 */
package com.belririx.solargard.domain.vo;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;

public class IndoorShading {

    private Type type;
    private Color color;
    private WindowTreatmentDistance windowTreatmentDistance;

    private IndoorShading() {}

    public static IndoorShading createEmpty() {
        return new IndoorShading();
    }

    /**
     * Type NONE alone makes the section complete; any other type needs all three fields. E.g.
     * DRAPES with LIGHT and no distance gives false, and a null type always gives false.
     */
    public boolean isFull() {
        boolean isFull;

        // Enum equals is identity, so this matches type == Type.NONE; the null check comes first
        // so the call never runs on null.
        if (type != null && type.equals(Type.NONE)) {
            isFull = true;
        } else {
            isFull = type != null
                    && color != null
                    && windowTreatmentDistance != null;
        }

        return isFull;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public WindowTreatmentDistance getWindowTreatmentDistance() {
        return windowTreatmentDistance;
    }

    public void setWindowTreatmentDistance(WindowTreatmentDistance windowTreatmentDistance) {
        this.windowTreatmentDistance = windowTreatmentDistance;
    }

    public enum Type implements EnumInterface {
        NONE(Id.NONE, Title.NONE),
        DRAPES(Id.DRAPES, Title.DRAPES),
        BLINDS(Id.BLINDS, Title.BLINDS);

        private int id;
        private String title;

        Type(int id, String title) {
            setId(id);
            setTitle(title);
        }

        /**
         * Positions 0, 1 and 2 give NONE, DRAPES and BLINDS; any other position returns null,
         * unlike Color.getValueOf, which falls back to LIGHT.
         */
        public static Type getValueOf(int pos) {
            Type type = null;

            if (pos == 0) {
                type = Type.NONE;
            } else if (pos == 1) {
                type = Type.DRAPES;
            } else if (pos == 2) {
                type = Type.BLINDS;
            }

            return type;
        }

        /**
         * Instance form of getValueOf for EnumInterface callers; the receiver is not used.
         */
        @Override
        public EnumInterface getValue(int pos) {
            return getValueOf(pos);
        }

        @Override
        public int getId() {
            return id;
        }

        /**
         * Enum constants are shared, so these setters change the id or title for every user of the
         * constant.
         */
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
            public static final int NONE = 0;
            public static final int DRAPES = 1;
            public static final int BLINDS = 2;
        }

        /**
         * Built with App.getContext() during class initialization, so the context must exist
         * before Type is first used.
         */
        public static class Title {
            public static final String NONE =
                    App.getContext().getString(R.string.none);
            public static final String DRAPES =
                    App.getContext().getString(R.string.drapes);
            public static final String BLINDS =
                    App.getContext().getString(R.string.blinds);
        }
    }

    public enum Color implements EnumInterface {
        LIGHT(Id.LIGHT, Title.LIGHT),
        DARK(Id.DARK, Title.DARK),
        N_A(Id.N_A, Title.N_A);

        private int id;
        private String title;

        Color(int id, String title) {
            setId(id);
            setTitle(title);
        }

        /**
         * Positions 0 to 2 give LIGHT, DARK and N_A; an out-of-range value such as 5 gives LIGHT
         * rather than null.
         */
        public static Color getValueOf(int pos) {
            Color color;

            if (pos == 0) {
                color = Color.LIGHT;
            } else if (pos == 1) {
                color = Color.DARK;
            } else if (pos == 2) {
                color = Color.N_A;
            } else {
                color = Color.LIGHT; // Default value.
            }

            return color;
        }

        @Override
        public EnumInterface getValue(int pos) {
            return getValueOf(pos);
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
            public final static int LIGHT = 0;
            public final static int DARK = 1;
            public final static int N_A = 2;
        }

        public static class Title {
            public static final String LIGHT =
                    App.getContext().getString(R.string.light);
            public static final String DARK =
                    App.getContext().getString(R.string.dark);
            public static final String N_A =
                    App.getContext().getString(R.string.n_a);
        }
    }
}
