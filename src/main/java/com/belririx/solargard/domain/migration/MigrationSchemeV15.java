/*
 * Adds the text column address_code_type to table_regions on the supplied database, then sets the
 * start mode in Settings to the update value.
 */
package com.belririx.solargard.domain.migration;

import android.database.sqlite.SQLiteDatabase;

import com.belririx.solargard.domain.Settings;

import junit.framework.Assert;

public class MigrationSchemeV15 {
    private SQLiteDatabase facade;

    public MigrationSchemeV15(SQLiteDatabase db) {
        Assert.assertNotNull("SQLiteDatabase can not be null!", db);
        this.facade = db;
    }

    public void migrate() {
        extendFilmTable();
        Settings.setStartMode(Settings.START_MODE_UPDATE);
    }

    private void extendFilmTable() {
        // No default is given, so rows already in table_regions hold NULL in the new column.
        facade.execSQL("ALTER TABLE table_regions ADD address_code_type TEXT");
    }
}
