/*
 * Maps the two measurement units to an integer id and a display title loaded from string
 * resources. getValueOf turns a stored id back into a constant, and getValue sends the
 * EnumInterface lookup to it.
 */
package com.belririx.solargard.domain.vo;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;

public enum MeasurementUnits implements EnumInterface {
	INCH(Id.INCH, Title.INCH),
	MM(Id.MM, Title.MM);
	
	private int id;
    private String title;
    
    MeasurementUnits(int id, String title) {
        setId(id);
        setTitle(title);
    }

    @Override
	public MeasurementUnits getValue(int id) {
        return getValueOf(id);
	}
    
    public static MeasurementUnits getValueOf(int id){
        MeasurementUnits result;

        switch (id){
            case Id.INCH:
                result = INCH;
                break;

            case Id.MM:
                result = MM;
                break;
            // Any id other than 0 or 1, such as 7 or -1, falls back to INCH rather than failing.
            default:
                result = INCH;
                break;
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
    
    public static class Id{
        public static final int INCH = 0;
        public static final int MM = 1;

    }
    
    /**
     * These strings are fetched once, when Title is first initialized. That happens as soon as the
     * enum constants are built, so App.getContext() must already be usable then, and a later
     * locale change is not picked up.
     */
    public static class Title{
        public static final String INCH = App.getContext().getString(R.string.imperial_In);
        public static final String MM = App.getContext().getString(R.string.metric_mm);
    }
}
