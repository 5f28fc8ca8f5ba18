/*
 * Names the outdoor shading shapes chosen by radio buttons. Each constant pairs an Android view id
 * for its button with a title built from string resources. getValueOf maps the checked button's id
 * back to a constant and falls back to NONE. Building the constants loads Title, so the first use
 * of the enum needs App.getContext() ready.
 */
package com.belririx.solargard.domain.vo;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.ui.util.ActivityUtils;

public enum OutdoorShadingShapeEmea {
	LINEAR_HORIZONTAL(Id.LINEAR_HORIZONTAL, Title.LINEAR_HORIZONTAL),
    LINEAR_DIAGONAL(Id.LINEAR_DIAGONAL, Title.LINEAR_DIAGONAL),
    L_SHAPED_VERTICAL_HORIZONTAL(Id.L_SHAPED_VERTICAL_HORIZONTAL, Title.L_SHAPED_VERTICAL_HORIZONTAL),
    L_SHAPED_HORIZONTAL_DIAGONAL(Id.L_SHAPED_HORIZONTAL_DIAGONAL, Title.L_SHAPED_HORIZONTAL_DIAGONAL),
	COMPLEX_DOUBLE_DIAGONAL_1(Id.COMPLEX_DOUBLE_DIAGONAL_1, Title.COMPLEX_DOUBLE_DIAGONAL_1),
    COMPLEX_DOUBLE_DIAGONAL_2(Id.COMPLEX_DOUBLE_DIAGONAL_2, Title.COMPLEX_DOUBLE_DIAGONAL_2),
    NONE(Id.NONE, Title.NONE);

    private int id;
    private String title;
    
    OutdoorShadingShapeEmea(int id, String string) {
    	setId(id);
    	setTitle(string);
	}
    
    /**
     * Checks id against each Id value in order. For instance, R.id.radio_shape_diagonal yields
     * LINEAR_DIAGONAL, and an id from any other view yields NONE.
     */
    public static OutdoorShadingShapeEmea getValueOf(int id){
        OutdoorShadingShapeEmea result;
        
        if(id == Id.LINEAR_HORIZONTAL){
        	result = LINEAR_HORIZONTAL;
    	}else if(id == Id.LINEAR_DIAGONAL){
    		result = LINEAR_DIAGONAL;
    	}else if(id == Id.L_SHAPED_VERTICAL_HORIZONTAL){
    		result = L_SHAPED_VERTICAL_HORIZONTAL;
    	}else if(id == Id.L_SHAPED_HORIZONTAL_DIAGONAL){
    		result = L_SHAPED_HORIZONTAL_DIAGONAL;
    	}else if(id == Id.COMPLEX_DOUBLE_DIAGONAL_1){
    		result = COMPLEX_DOUBLE_DIAGONAL_1;
    	}else if(id == Id.COMPLEX_DOUBLE_DIAGONAL_2){
    		result = COMPLEX_DOUBLE_DIAGONAL_2;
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
	 * These are generated resource ids, so they only have meaning against the layouts of the same
	 * build, and each must point to a distinct button.
	 */
	public static class Id{
		public static final int NONE = R.id.radio_none;
		public static final int LINEAR_HORIZONTAL = R.id.radio_shape_horizontal;
		public static final int LINEAR_DIAGONAL = R.id.radio_shape_diagonal;
		public static final int L_SHAPED_VERTICAL_HORIZONTAL = R.id.radio_shape_vertical_horizontal;
        public static final int L_SHAPED_HORIZONTAL_DIAGONAL = R.id.radio_shape_horizontal_diagonal;
        public static final int COMPLEX_DOUBLE_DIAGONAL_1 = R.id.radio_shape_double_diagonal_1;
		public static final int COMPLEX_DOUBLE_DIAGONAL_2 = R.id.radio_shape_double_diagonal_2;
	}
	
	public static class Title{
		public static final String LINEAR_HORIZONTAL = ActivityUtils.combineString(R.string.linear, R.string.horizontal);
		public static final String LINEAR_DIAGONAL = ActivityUtils.combineString(R.string.linear, R.string.diagonal);
		public static final String L_SHAPED_VERTICAL_HORIZONTAL = ActivityUtils.combineString(R.string.l_shaped, R.string.vertical, R.string.horizontal);
        public static final String L_SHAPED_HORIZONTAL_DIAGONAL = ActivityUtils.combineString(R.string.l_shaped, R.string.horizontal, R.string.diagonal);
        /**
         * COMPLEX_DOUBLE_DIAGONAL_1 and _2 get identical titles from the same three resources, so
         * only their ids tell them apart.
         */
        public static final String COMPLEX_DOUBLE_DIAGONAL_1 = ActivityUtils.combineString(R.string.complex, R.string.double_, R.string.diagonal);
		public static final String COMPLEX_DOUBLE_DIAGONAL_2 = ActivityUtils.combineString(R.string.complex, R.string.double_, R.string.diagonal);
        public static final String NONE = App.getContext().getString(R.string.none);
	}
}
