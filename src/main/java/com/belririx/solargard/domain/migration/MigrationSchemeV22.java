/*
 * Adds the integer column emea_market to table_regions, then sets the start mode in Settings to
 * the update value.
 */
package com.belririx.solargard.domain.migration;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.belririx.solargard.App;
import com.belririx.solargard.domain.Settings;

import junit.framework.Assert;

public class MigrationSchemeV22 {
    private SQLiteDatabase facade;

    /**
     * Package-private, so only the migration package can create this step.
     */
    MigrationSchemeV22(SQLiteDatabase db)
    {
        Assert.assertNotNull("SQLiteDatabase can not be null!", db);
        this.facade = db;
    }

    public void migrate()
    {
        Resources res = App.getContext().getResources();
        extendRegionTable(res);
        Settings.setStartMode(Settings.START_MODE_UPDATE);
    }

    private void extendRegionTable(Resources res)
    {
        // No DEFAULT, so existing region rows hold NULL in emea_market.
        facade.execSQL("ALTER TABLE table_regions ADD emea_market INTEGER");
    }
}
