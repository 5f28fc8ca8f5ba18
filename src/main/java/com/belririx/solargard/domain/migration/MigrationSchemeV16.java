/*
 * Creates the countries table from the SQL text kept in the string resource
 * create_table_countries, then resets the stored country to the default country and sets the
 * update start mode in Settings.
 */
package com.belririx.solargard.domain.migration;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.domain.Settings;

import junit.framework.Assert;

public class MigrationSchemeV16 {

    private SQLiteDatabase facade;

    public MigrationSchemeV16(SQLiteDatabase db) {
        Assert.assertNotNull("SQLiteDatabase can not be null!", db);
        this.facade = db;
    }

    public void migrate() {
        // The table SQL comes from the app's string resources, so the application context must be
        // reachable when migrate runs.
        Resources res = App.getContext().getResources();
        createCountriesTable(res);
        //update settings
        Settings.setCounty((int)Settings.getDefaultCountry());
        Settings.setStartMode(Settings.START_MODE_UPDATE);
    }

    //create new country table
    private void createCountriesTable(Resources res){
        facade.execSQL(res.getString(R.string.create_table_countries));
    }

}
