/*
 * Enumerates eight framing systems, each with an integer id and a localized title, and maps list
 * positions back to constants through getValueOf. Ids come from the nested Id constants, 0 through
 * 7 in declaration order, so a position equals its constant's id and ordinal. Titles are read from
 * string resources once, when the nested Title class initializes during construction of the enum
 * constants.
 */
package com.belririx.solargard.domain.vo;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;

public enum FramingSystem implements EnumInterface {

    RUBBER_GASKETS(Id.RUBBER_GASKETS, Title.RUBBER_GASKETS),
    WOOD_SASH(Id.WOOD_SASH, Title.WOOD_SASH),
    METAL_THIN(Id.METAL_THIN, Title.METAL_THIN),
    METAL_THICK(Id.METAL_THICK, Title.METAL_THICK),
    METAL_SOLID(Id.METAL_SOLID, Title.METAL_SOLID),
    HARDENED_RUBBER_GASKET(Id.HARDENED_RUBBER_GASKET, Title.HARDENED_RUBBER_GASKET),
    NO_RUBBER_GASKET(Id.NO_RUBBER_GASKET, Title.NO_RUBBER_GASKET),
    CONCRETE(Id.CONCRETE, Title.CONCRETE);

    private int id;
    private String title;

    private FramingSystem(int id, String title) {
        setId(id);
        setTitle(title);
    }

    /**
     * Positions 0 to 7 map to the constant with that id; any other value, such as -1 or 8, falls
     * back to RUBBER_GASKETS rather than null.
     */
    public static FramingSystem getValueOf(int pos) {
        FramingSystem value;
        if (pos == 0) {
            value = FramingSystem.RUBBER_GASKETS;
        } else if (pos == 1) {
            value = FramingSystem.WOOD_SASH;
        } else if (pos == 2) {
            value = FramingSystem.METAL_THIN;
        } else if (pos == 3) {
            value = FramingSystem.METAL_THICK;
        } else if (pos == 4) {
            value = FramingSystem.METAL_SOLID;
        } else if (pos == 5) {
            value = FramingSystem.HARDENED_RUBBER_GASKET;
        } else if (pos == 6) {
            value = FramingSystem.NO_RUBBER_GASKET;
        } else if (pos == 7) {
            value = FramingSystem.CONCRETE;
        } else {
            value = FramingSystem.RUBBER_GASKETS; // Default value.
        }

        return value;
    }

    /**
     * Instance form of getValueOf for callers that hold only an EnumInterface; the receiver itself
     * is not used.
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
     * Enum constants are single shared instances, so changing the id or title here changes it for
     * every user of that constant.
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
        public static final int RUBBER_GASKETS = 0;
        public static final int WOOD_SASH = 1;
        public static final int METAL_THIN = 2;
        public static final int METAL_THICK = 3;
        public static final int METAL_SOLID = 4;
        public static final int HARDENED_RUBBER_GASKET = 5;
        public static final int NO_RUBBER_GASKET = 6;
        public static final int CONCRETE = 7;
    }

    /**
     * Resolved through App.getContext() during class initialization, so the app context must exist
     * before FramingSystem is first used, and titles keep the language in effect at that moment.
     */
    public static class Title {
        public static final String RUBBER_GASKETS =
                App.getContext().getString(R.string.rubberGaskets);
        public static final String WOOD_SASH =
                App.getContext().getString(R.string.woodSash);
        public static final String METAL_THIN =
                App.getContext().getString(R.string.metalThin);
        public static final String METAL_THICK =
                App.getContext().getString(R.string.metalThick);
        public static final String METAL_SOLID =
                App.getContext().getString(R.string.metalSolid);
        public static final String HARDENED_RUBBER_GASKET =
                App.getContext().getString(R.string.hardenedRubberGasket);
        public static final String NO_RUBBER_GASKET =
                App.getContext().getString(R.string.noRubberGasket);
        public static final String CONCRETE =
                App.getContext().getString(R.string.concrete);
    }
}
