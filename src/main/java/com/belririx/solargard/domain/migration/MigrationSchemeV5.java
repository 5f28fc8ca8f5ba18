/*
 * Restructures the schema in one pass. It creates the product type, window type and status,
 * region, language, currency and PDF resource tables from SQL in string resources, rebuilds
 * table_family and table_film through a temporary copy, and adds region_id to table_project.
 * migrate runs these steps in a fixed order, then remaps the stored country code and sets the
 * update start mode in Settings.
 */
package com.belririx.solargard.domain.migration;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.domain.Settings;

import junit.framework.Assert;

class MigrationSchemeV5 {

	public static final String PROJECT_TABLE = "table_project";
	public static final String FAMILY_TABLE = "table_family";
	public static final String FILM_TABLE = "table_film";

	/**
	 * Both table rebuilds use this name, so each rebuild must drop it before the next one renames
	 * a table to it.
	 */
	private static final String TEMP_TABLE = "table_temp";

	private SQLiteDatabase facade;

	MigrationSchemeV5(SQLiteDatabase db) {
		Assert.assertNotNull("SQLiteDatabase can not be null!", db);
		this.facade = db;
	}

	public void migrate() {
		Resources res = App.getContext().getResources();
		initProductsAndFamilyTable(res);
		initFilmTable(res);
		initProgectTable();
		initWindowTypesTable(res);
		initRegionDataTables(res);
		initPdfResources(res);
		//update settings
		int curCountry = Settings.getCountry();
		// Remaps the old code: 0 becomes 1, 1 becomes 5, and any other value is written back
		// unchanged.
		switch (curCountry) {
			case 0:
				curCountry = 1;
			break;

			case 1:
				curCountry = 5;
			break;
		}
		Settings.setCounty(curCountry);
		Settings.setStartMode(Settings.START_MODE_UPDATE);
	}

	private void initProductsAndFamilyTable(Resources res) {
		facade.execSQL(res.getString(R.string.create_table_product_types)); // create product_types

		// Renaming first frees the name table_family for the new definition; only _id and name are
		// carried over, so any other column of the new table gets its declared default or NULL.
		facade.execSQL("ALTER TABLE " + FAMILY_TABLE + " RENAME TO " + TEMP_TABLE); //clone table
		facade.execSQL(res.getString(R.string.create_table_family));
		facade.execSQL("INSERT INTO " + FAMILY_TABLE + " (_id,name) SELECT _id,name FROM "+TEMP_TABLE); //load data from clone
		facade.execSQL("DROP TABLE IF EXISTS " + TEMP_TABLE); //delete clone
	}

	private  void initFilmTable(Resources res) {
		facade.execSQL("ALTER TABLE " + FILM_TABLE + " RENAME TO " + TEMP_TABLE); //clone copy
		facade.execSQL(res.getString(R.string.create_table_film));
		// Copies _id, family_id, name and price; keeping _id leaves each film's id the same after
		// the rebuild.
		facade.execSQL("INSERT INTO " + FILM_TABLE + " (_id,family_id,name,price) SELECT _id,family_id,name,price FROM "+TEMP_TABLE); //load data from clone
		facade.execSQL("DROP TABLE IF EXISTS " + TEMP_TABLE);//delete clone
	}

	private void initProgectTable() {
		facade.execSQL("ALTER TABLE " + PROJECT_TABLE + " ADD COLUMN region_id integer");
	}

	private void initWindowTypesTable(Resources res) {
		facade.execSQL(res.getString(R.string.create_table_window_types)); // create windows_type
		facade.execSQL(res.getString(R.string.create_table_window_statuses)); // create windows_status
	}

	private void initRegionDataTables(Resources res) {
		facade.execSQL(res.getString(R.string.create_table_regions)); // create regions
		facade.execSQL(res.getString(R.string.create_table_languages)); // create languages
		facade.execSQL(res.getString(R.string.create_table_currencies)); // create currencies
	}

	private void initPdfResources(Resources res) {
		facade.execSQL(res.getString(R.string.create_table_pdf_resources)); // create pdf_resources
	}
}
