/*
 * Adds the text column email to table_regions and then sets the start mode in Settings to the
 * update value.
 */
package com.belririx.solargard.domain.migration;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.belririx.solargard.App;
import com.belririx.solargard.domain.Settings;

import junit.framework.Assert;

public class MigrationSchemeV19 {

    private SQLiteDatabase facade;

    public MigrationSchemeV19(SQLiteDatabase db){
        Assert.assertNotNull("SQLiteDatabase can not be null!", db);
        this.facade = db;
    }

    public void migrate(){
        Resources res = App.getContext().getResources();
        extendRegionTable(res);
        Settings.setStartMode(Settings.START_MODE_UPDATE);
    }

    private void extendRegionTable(Resources res){
        // With no DEFAULT clause, every existing region row reads NULL for email until it is
        // written.
        facade.execSQL("ALTER TABLE table_regions ADD email TEXT");
    }
}
