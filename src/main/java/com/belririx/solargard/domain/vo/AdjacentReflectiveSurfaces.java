/*
 * Lists the kinds of adjacent reflective surface, each pairing a stored integer id with a
 * localized title, and maps stored ids back to constants.
 */
package com.belririx.solargard.domain.vo;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;

/**
 * ENUM - Adjacent Reflective Surfaces
 */
public enum AdjacentReflectiveSurfaces implements EnumInterface {

	NONE(0, AdjacentReflectiveSurfaces.Title.NONE),
	DARK_SMOOTH(1, AdjacentReflectiveSurfaces.Title.DARK_SMOOTH),
	MEDIUM(2, AdjacentReflectiveSurfaces.Title.MEDIUM),
	WHITE_SNOW(3, AdjacentReflectiveSurfaces.Title.WHITE_SNOW);

	private int id;
	private String title;

	private AdjacentReflectiveSurfaces(int id, String title) {
		this.setId(id);
		this.setTitle(title);
	}

	public static class Id {
		public static final int NONE = 0;
		public static final int DARK_SMOOTH = 1;
		public static final int MEDIUM = 2;
		public static final int WHITE_SNOW = 3;
	}

	/**
	 * The titles are read from string resources when this class is first used, which happens while
	 * the enum constants are created, so the application context must be available by then.
	 */
	public static class Title {
		public final static String NONE = App.getContext().getString(R.string.none);
		public final static String DARK_SMOOTH = App.getContext().getString(R.string.darkSmooth);
		public final static String MEDIUM = App.getContext().getString(R.string.medium);
		public final static String WHITE_SNOW = App.getContext().getString(R.string.whiteSnow);
	}

	/**
	 * Any code outside 0 to 3 falls back to NONE; for example, getValueOf(7) returns NONE.
	 */
	public static AdjacentReflectiveSurfaces getValueOf(int code) {
		AdjacentReflectiveSurfaces surface = NONE;

		switch (code) {
		case Id.NONE:
			surface = NONE;
			break;
		case Id.DARK_SMOOTH:
			surface = DARK_SMOOTH;
			break;
		case Id.MEDIUM:
			surface = MEDIUM;
			break;
		case Id.WHITE_SNOW:
			surface = WHITE_SNOW;
			break;
		}

		return surface;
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
