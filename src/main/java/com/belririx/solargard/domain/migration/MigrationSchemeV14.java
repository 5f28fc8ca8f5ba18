/*
 * Adds a region_id integer column, defaulting to -1, to table_library_file and sets the start mode
 * to update.
 */
package com.belririx.solargard.domain.migration;

import android.database.sqlite.SQLiteDatabase;

import com.belririx.solargard.domain.Settings;

import junit.framework.Assert;

public class MigrationSchemeV14 {

	private SQLiteDatabase facade;
	
	public MigrationSchemeV14(SQLiteDatabase facade){
		Assert.assertNotNull("SQLiteDatabase can not be null!", facade);
		this.facade = facade;
	}

	public void migrate() {
		extendFilmTable();
		 
		Settings.setStartMode(Settings.START_MODE_UPDATE);
	}

	/**
	 * Despite the method name, the change is made to table_library_file.
	 */
	private void extendFilmTable() {
		facade.execSQL("ALTER TABLE table_library_file ADD region_id INTEGER DEFAULT -1");
	}

}
