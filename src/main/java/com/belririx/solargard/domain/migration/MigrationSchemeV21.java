/*
 * Creates table_service_centers with id, region id, name and email columns from the SQL held in
 * SQL_QUERY, then sets the start mode in Settings to the update value.
 */
package com.belririx.solargard.domain.migration;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.belririx.solargard.App;
import com.belririx.solargard.domain.Settings;

import junit.framework.Assert;

public class MigrationSchemeV21 {
    private SQLiteDatabase facade;
    /**
     * Plain CREATE TABLE without IF NOT EXISTS, so execSQL throws SQLException if
     * table_service_centers already exists.
     */
    private static String SQL_QUERY="create table table_service_centers(" +
            "_id integer," +
            "region_id integer," +
            "name text," +
            "email text" +
            ")";

    public MigrationSchemeV21(SQLiteDatabase db){
        Assert.assertNotNull("SQLiteDatabase can not be null!", db);
        this.facade = db;
    }

    public void migrate(){
        Resources res = App.getContext().getResources();
        createServiceCentersTable(res);
        Settings.setStartMode(Settings.START_MODE_UPDATE);
    }

    private void createServiceCentersTable(Resources res){
        facade.execSQL(SQL_QUERY);
    }
}
