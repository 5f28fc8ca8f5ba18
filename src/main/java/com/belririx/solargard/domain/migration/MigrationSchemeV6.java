/*
 * Adds the column zip_regexp, declared integer, to table_regions and then sets the start mode in
 * Settings to the update value.
 */
package com.belririx.solargard.domain.migration;

import android.database.sqlite.SQLiteDatabase;

import com.belririx.solargard.domain.Settings;

import junit.framework.Assert;

public class MigrationSchemeV6 {
    private SQLiteDatabase facade;
    
    public MigrationSchemeV6(SQLiteDatabase db) {
        Assert.assertNotNull("SQLiteDatabase can not be null!", db);
        this.facade = db;
    }

    public void migrate() {
        initRegionTable();
        //update settings
        Settings.setStartMode(Settings.START_MODE_UPDATE);
    }

    private void initRegionTable() {
        // Existing region rows get NULL in zip_regexp since no default is given.
        facade.execSQL("ALTER TABLE table_regions ADD COLUMN zip_regexp integer");
    }
}
