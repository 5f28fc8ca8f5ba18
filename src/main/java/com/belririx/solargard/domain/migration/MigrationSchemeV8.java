/*
 * Creates the recent products table from the SQL in the create_table_recent_products_v4 string
 * resource, then sets the start mode in Settings to the update value.
 */
package com.belririx.solargard.domain.migration;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.domain.Settings;

import junit.framework.Assert;

public class MigrationSchemeV8 {
    private SQLiteDatabase facade;
    
    public MigrationSchemeV8(SQLiteDatabase db) {
        Assert.assertNotNull("SQLiteDatabase can not be null!", db);
        this.facade = db;
    }

    public void migrate() {
        Resources res = App.getContext().getResources();
        initRegionTable(res);
        //update settings
        Settings.setStartMode(Settings.START_MODE_UPDATE);
    }

    private void initRegionTable(Resources res) {
        // The statement comes from resources, so the resource text must be a single non-SELECT
        // statement that execSQL accepts.
        facade.execSQL(res.getString(R.string.create_table_recent_products_v4));
    }
}
