/*
 * Names the outdoor shading patterns picked from radio buttons. Each constant's id is an Android
 * view id for one radio button, and its title is built from string resources. getValueOf turns the
 * id of a checked button back into a constant, defaulting to NONE, and getId and getTitle read the
 * pair back. Unlike the other id-based enums here, it does not implement EnumInterface.
 */
package com.belririx.solargard.domain.vo;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.ui.util.ActivityUtils;

@SuppressWarnings("ALL")
public enum OutdoorShading {
	/**
	 * Building these constants reads Title, so the first touch of the enum also loads every title
	 * string through App.getContext().
	 */
	VERTICAL_75(Id.VERTICAL_75, Title.VERTICAL_75),
    HORIZONTAL_75(Id.HORIZONTAL_75, Title.HORIZONTAL_75),
    DIAGONAL_75(Id.DIAGONAL_75, Title.DIAGONAL_75),
    VERTICAL_25(Id.VERTICAL_25, Title.VERTICAL_25),
    HORIZONTAL_25(Id.HORIZONTAL_25, Title.HORIZONTAL_25),
    DIAGONAL_25(Id.DIAGONAL_25,  Title.DIAGONAL_25),
    VERTICAL_DIAGONAL_75(Id.VERTICAL_DIAGONAL_75, Title.VERTICAL_DIAGONAL_75),
    HORIZONTAL_DIAGONAL_75(Id.HORIZONTAL_DIAGONAL_75, Title.HORIZONTAL_DIAGONAL_75),
	VERTICAL_HORIZONTAL_75(Id.VERTICAL_HORIZONTAL_75, Title.VERTICAL_HORIZONTAL_75),
    VERTICAL_DIAGONAL_25(Id.VERTICAL_DIAGONAL_25, Title.VERTICAL_DIAGONAL_25),
    HORIZONTAL_DIAGONAL_25(Id.HORIZONTAL_DIAGONAL_25, Title.HORIZONTAL_DIAGONAL_25),
	VERTICAL_HORIZONTAL_25(Id.VERTICAL_HORIZONTAL_25, Title.VERTICAL_HORIZONTAL_25),
	/**
	 * The three 75 double-diagonal constants share one title, as do the three 25 ones. Only getId
	 * tells them apart, and a title cannot be used to recover the constant.
	 */
	DOUBLE_DIAGONAL_13_75(Id.DOUBLE_DIAGONAL_13_75, Title.DOUBLE_DIAGONAL_75),
    DOUBLE_DIAGONAL_14_75(Id.DOUBLE_DIAGONAL_14_75, Title.DOUBLE_DIAGONAL_75),
    DOUBLE_DIAGONAL_15_75(Id.DOUBLE_DIAGONAL_15_75, Title.DOUBLE_DIAGONAL_75),
    DOUBLE_DIAGONAL_16_25(Id.DOUBLE_DIAGONAL_16_25, Title.DOUBLE_DIAGONAL_25),
    DOUBLE_DIAGONAL_17_25(Id.DOUBLE_DIAGONAL_17_25, Title.DOUBLE_DIAGONAL_25),
	DOUBLE_DIAGONAL_18_25(Id.DOUBLE_DIAGONAL_18_25, Title.DOUBLE_DIAGONAL_25),
    NONE(Id.NONE, Title.NONE);

    private int id;
    private String title;
    
    OutdoorShading(int id, String string) {
    	setId(id);
    	setTitle(string);
	}
    
    /**
     * Compares id against each Id value in turn. For example, passing R.id.rb_5 returns
     * HORIZONTAL_25, while any id not listed, including one from an unrelated view, returns NONE.
     */
    public static OutdoorShading getValueOf(int id){
        OutdoorShading result;
        
        if(id == Id.VERTICAL_75){
        	result = VERTICAL_75;
        }else if(id == Id.HORIZONTAL_75){
        	result = HORIZONTAL_75;
        }else if(id == Id.DIAGONAL_75){
        	result = DIAGONAL_75;
        }else if(id == Id.VERTICAL_25){
        	result = VERTICAL_25;
        }else if(id == Id.HORIZONTAL_25){
        	result = HORIZONTAL_25;
        }else if(id == Id.DIAGONAL_25){
        	result = DIAGONAL_25;
        }else if(id == Id.VERTICAL_DIAGONAL_75){
        	result = VERTICAL_DIAGONAL_75;
        }else if(id == Id.HORIZONTAL_DIAGONAL_75){
        	result = HORIZONTAL_DIAGONAL_75;
        }else if(id == Id.VERTICAL_HORIZONTAL_75){
        	result = VERTICAL_HORIZONTAL_75;
        }else if(id == Id.VERTICAL_DIAGONAL_25){
        	result = VERTICAL_DIAGONAL_25;
        }else if(id == Id.HORIZONTAL_DIAGONAL_25){
        	result = HORIZONTAL_DIAGONAL_25;
        }else if(id == Id.VERTICAL_HORIZONTAL_25){
        	result = VERTICAL_HORIZONTAL_25;
        }else if(id == Id.DOUBLE_DIAGONAL_13_75){
        	result = DOUBLE_DIAGONAL_13_75;
        }else if(id == Id.DOUBLE_DIAGONAL_14_75){
        	result = DOUBLE_DIAGONAL_14_75;
        }else if(id == Id.DOUBLE_DIAGONAL_15_75){
            result = DOUBLE_DIAGONAL_15_75;
        }else if(id == Id.DOUBLE_DIAGONAL_16_25){
            result = DOUBLE_DIAGONAL_16_25;
        }else if(id == Id.DOUBLE_DIAGONAL_17_25){
            result = DOUBLE_DIAGONAL_17_25;
        }else if(id == Id.DOUBLE_DIAGONAL_18_25){
            result = DOUBLE_DIAGONAL_18_25;
        }else if(id == Id.NONE){
        	result = NONE;
        }else{
        	result = NONE;
        }

        return result;
    }

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The values are resource ids generated at build time, not fixed numbers, so they match the
	 * radio buttons in the layouts of the same build. Each must map to a distinct button, or
	 * getValueOf returns the earlier match in its chain.
	 */
	public static class Id{
		public static final int NONE = R.id.rbNone;
		public static final int VERTICAL_75 = R.id.rb_1;
		public static final int HORIZONTAL_75 = R.id.rb_2;
		public static final int DIAGONAL_75 = R.id.rb_3;
        public static final int VERTICAL_25 = R.id.rb_4;
        public static final int HORIZONTAL_25 = R.id.rb_5;
        public static final int DIAGONAL_25 = R.id.rb_6;
		public static final int VERTICAL_DIAGONAL_75 = R.id.rb_7;
        public static final int HORIZONTAL_DIAGONAL_75 = R.id.rb_8;
        public static final int VERTICAL_HORIZONTAL_75 = R.id.rb_9;
		public static final int VERTICAL_DIAGONAL_25 = R.id.rb_10;
		public static final int HORIZONTAL_DIAGONAL_25 = R.id.rb_11;
        public static final int VERTICAL_HORIZONTAL_25 = R.id.rb_12;
		public static final int DOUBLE_DIAGONAL_13_75 = R.id.rb_13;
        public static final int DOUBLE_DIAGONAL_14_75 = R.id.rb_14;
        public static final int DOUBLE_DIAGONAL_15_75 = R.id.rb_15;
        public static final int DOUBLE_DIAGONAL_16_25 = R.id.rb_16;
        public static final int DOUBLE_DIAGONAL_17_25 = R.id.rb_17;
        public static final int DOUBLE_DIAGONAL_18_25 = R.id.rb_18;
	}
	
	/**
	 * Each title joins two or three string resources through ActivityUtils.combineString, for
	 * example vertical plus seventyFivePercent for VERTICAL_75. They are computed once at class
	 * initialization, so they keep the language in effect at that time.
	 */
	public static class Title{
		public static final String VERTICAL_75 = ActivityUtils.combineString(R.string.vertical, R.string.seventyFivePercent);
		public static final String HORIZONTAL_75 = ActivityUtils.combineString(R.string.horizontal, R.string.seventyFivePercent);
		public static final String DIAGONAL_75 = ActivityUtils.combineString(R.string.diagonal, R.string.seventyFivePercent);
        public static final String VERTICAL_25 = ActivityUtils.combineString(R.string.vertical, R.string.twentyFivePercent);
        public static final String HORIZONTAL_25 = ActivityUtils.combineString(R.string.horizontal, R.string.twentyFivePercent);
        public static final String DIAGONAL_25 = ActivityUtils.combineString(R.string.diagonal, R.string.twentyFivePercent);
		public static final String VERTICAL_DIAGONAL_75 = ActivityUtils.combineString(R.string.vertical, R.string.diagonal, R.string.seventyFivePercent);
        public static final String HORIZONTAL_DIAGONAL_75 = ActivityUtils.combineString(R.string.horizontal, R.string.diagonal, R.string.seventyFivePercent);
        public static final String VERTICAL_HORIZONTAL_75 = ActivityUtils.combineString(R.string.vertical, R.string.horizontal, R.string.seventyFivePercent);
		public static final String VERTICAL_DIAGONAL_25 = ActivityUtils.combineString(R.string.vertical, R.string.diagonal, R.string.twentyFivePercent);
        public static final String HORIZONTAL_DIAGONAL_25 = ActivityUtils.combineString(R.string.horizontal, R.string.diagonal, R.string.twentyFivePercent);
        public static final String VERTICAL_HORIZONTAL_25 = ActivityUtils.combineString(R.string.vertical, R.string.horizontal, R.string.twentyFivePercent);
		public static final String DOUBLE_DIAGONAL_75 = ActivityUtils.combineString(R.string.double_, R.string.diagonal, R.string.seventyFivePercent);
		public static final String DOUBLE_DIAGONAL_25 = ActivityUtils.combineString(R.string.double_, R.string.diagonal, R.string.twentyFivePercent);
        /**
         * NONE reads a single resource directly instead of a combination.
         */
        public static final String NONE = App.getContext().getString(R.string.none);
	}
}
