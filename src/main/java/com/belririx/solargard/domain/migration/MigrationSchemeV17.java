/*
 * Creates the film details table from the SQL text stored in the string resource
 * create_table_film_details, then sets the start mode in Settings to the update value; the
 * constructor rejects a null database through a JUnit assertion.
 */
package com.belririx.solargard.domain.migration;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.domain.Settings;

import junit.framework.Assert;

public class MigrationSchemeV17 {

    private SQLiteDatabase facade;

    public MigrationSchemeV17(SQLiteDatabase db) {
        Assert.assertNotNull("SQLiteDatabase can not be null!", db);
        this.facade = db;
    }

    public void migrate() {
        Resources res = App.getContext().getResources();
        createFilmDetailsTable(res);
        Settings.setStartMode(Settings.START_MODE_UPDATE);
    }

    //create new film details table
    private void createFilmDetailsTable(Resources res){
        // execSQL runs a single statement, so the resource string should hold exactly one CREATE
        // statement.
        facade.execSQL(res.getString(R.string.create_table_film_details));
    }

}
