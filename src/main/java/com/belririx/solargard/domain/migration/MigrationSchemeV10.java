/*
 * Adds a product_type_id integer column to table_film, defaulting to -1, then marks the app start
 * mode as update.
 */
package com.belririx.solargard.domain.migration;

import android.database.sqlite.SQLiteDatabase;

import com.belririx.solargard.domain.Settings;

import junit.framework.Assert;

public class MigrationSchemeV10 {

	private SQLiteDatabase facade;
	
	public MigrationSchemeV10(SQLiteDatabase facade){
		Assert.assertNotNull("SQLiteDatabase can not be null!", facade);
		this.facade = facade;
	}

	public void migrate() {
		extendFilmTable();
		 
		// Every scheme shown sets START_MODE_UPDATE after its schema change.
		Settings.setStartMode(Settings.START_MODE_UPDATE);
	}

	private void extendFilmTable() {
		// Existing rows take the default -1.
		facade.execSQL("ALTER TABLE table_film ADD product_type_id INTEGER DEFAULT -1");
	}

}
