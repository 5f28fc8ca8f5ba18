/*
 * Adds an orderWeight integer column to table_product_types, table_family and table_film, then
 * sets the update start mode in Settings.
 */
package com.belririx.solargard.domain.migration;

import android.database.sqlite.SQLiteDatabase;

import com.belririx.solargard.domain.Settings;

import junit.framework.Assert;

public class MigrationSchemeV9 {

    private SQLiteDatabase facade;

    public MigrationSchemeV9(SQLiteDatabase db) {
        Assert.assertNotNull("SQLiteDatabase can not be null!", db);
        this.facade = db;
    }

    public void migrate() {
        alterTablesTable();
        Settings.setStartMode(Settings.START_MODE_UPDATE);
    }

    private void alterTablesTable() {
        // DEFAULT -1 gives every existing row orderWeight -1 in all three tables instead of NULL;
        // if one statement throws, the later ones do not run.
        facade.execSQL("ALTER TABLE table_product_types ADD orderWeight INTEGER DEFAULT -1");
        facade.execSQL("ALTER TABLE table_family ADD orderWeight INTEGER DEFAULT -1");
        facade.execSQL("ALTER TABLE table_film ADD orderWeight INTEGER DEFAULT -1");
    }
}
