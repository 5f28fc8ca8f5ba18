package com.belririx.solargard.domain.migration;

import android.database.sqlite.SQLiteDatabase;

import junit.framework.Assert;

public class MigrationSchemeV27 {

    private SQLiteDatabase db;

    public MigrationSchemeV27(SQLiteDatabase db) {
        Assert.assertNotNull("SQLiteDatabase can not be null!", db);
        this.db = db;
    }

    /**
     * synchronized locks only this instance, so two MigrationSchemeV27 objects on one database can
     * still run together. Unlike the other schemes, Settings is not touched.
     */
    public synchronized void migrate() {

        // add app_features column to regions table
        String query="ALTER TABLE table_regions" +
                " ADD app_features" +
                " text";
        db.execSQL(query);

        // add contact_email column to regions table
        query="ALTER TABLE table_regions" +
                " ADD contact_email" +
                " text";
        db.execSQL(query);

        // add contact_phone column to region table
        query="ALTER TABLE table_regions" +
                " ADD contact_phone" +
                " text";
        db.execSQL(query);
    }
}
