/*
 * Lists the business regions, each with a stored integer id and a localized title, and maps stored
 * ids back to constants.
 */
package com.belririx.solargard.domain.vo;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;

/**
 * Business regions
 */
public enum BusinessRegion implements EnumInterface {

	UNITED_STATES(0, BusinessRegion.Title.UNITED_STATES), AUSTRALIA(1,
			BusinessRegion.Title.AUSTRALIA), FRANCE(2,
			BusinessRegion.Title.FRANCE), CHINA(3, BusinessRegion.Title.CHINA);

	private int id;
	private String title;

	private BusinessRegion(int id, String title) {
		this.setId(id);
		this.setTitle(title);
	}

	public static class Id {
		public static final int UNITED_STATES = 0;
		public static final int AUSTRALIA = 1;
		public static final int FRANCE = 2;
		public static final int CHINA = 3;
	}

	/**
	 * These are read from string resources when the enum is first initialized, so App.getContext()
	 * must already return a context by then.
	 */
	public static class Title {
		public final static String UNITED_STATES = App.getContext().getString(
				R.string.unitedStates);
		public final static String AUSTRALIA = App.getContext().getString(
				R.string.australia);
		public final static String FRANCE = App.getContext().getString(
				R.string.france);
		public final static String CHINA = App.getContext().getString(
				R.string.china);
	}

	/**
	 * There is no case for 0, so both code 0 and any unknown code, such as 9, return the default
	 * UNITED_STATES.
	 */
	public static BusinessRegion getValueOf(int code) {
		BusinessRegion buisRegion = UNITED_STATES;
		switch (code) {
		case Id.AUSTRALIA:
			buisRegion = AUSTRALIA;
			break;
		case Id.FRANCE:
			buisRegion = FRANCE;
			break;
		case Id.CHINA:
			buisRegion = CHINA;
			break;
		}
		return buisRegion;
	}

	@Override
	public BusinessRegion getValue(int id) {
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
