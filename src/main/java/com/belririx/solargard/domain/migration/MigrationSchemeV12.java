/*
 * Creates the library file table from SQL kept in a string resource, then sets the start mode to
 * update.
 */
package com.belririx.solargard.domain.migration;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.domain.Settings;

import junit.framework.Assert;

public class MigrationSchemeV12 {

	private SQLiteDatabase facade;
	
	public MigrationSchemeV12(SQLiteDatabase facade){
		Assert.assertNotNull("SQLiteDatabase can not be null!", facade);
		this.facade = facade;
	}

	public void migrate() {
		addTables(App.getContext().getResources());
		 
		// Sets START_MODE_UPDATE, like the other schemes.
		Settings.setStartMode(Settings.START_MODE_UPDATE);
	}

	private void addTables(Resources res) {
		// The resource string is a complete statement run against the database being upgraded.
		facade.execSQL(res.getString(R.string.create_table_library_file));
	}

}
