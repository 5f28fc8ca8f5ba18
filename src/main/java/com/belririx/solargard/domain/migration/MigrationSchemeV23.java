/*
 * Adds an is_archival flag to table_project, creates table_archival_film_price with project, film
 * and price columns, then calls ProjectUtils.makeAllProjectsArchival and sets the update start
 * mode in Settings.
 */
package com.belririx.solargard.domain.migration;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.belririx.solargard.App;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.ui.util.ProjectUtils;

import junit.framework.Assert;

public class MigrationSchemeV23 {
    private SQLiteDatabase facade;

    MigrationSchemeV23(SQLiteDatabase db)
    {
        Assert.assertNotNull("SQLiteDatabase can not be null!", db);
        this.facade = db;
    }

    public void migrate() {
        Resources res = App.getContext().getResources();
        extendProjectsTable(res);
        createArchivalPricesTable();
        // Runs after both schema changes, so is_archival and table_archival_film_price already
        // exist when it is called.
        ProjectUtils.makeAllProjectsArchival();
        Settings.setStartMode(Settings.START_MODE_UPDATE);
    }

    private void extendProjectsTable(Resources res)
    {
        // DEFAULT 0 gives every existing project is_archival = 0 rather than NULL.
        facade.execSQL("ALTER TABLE table_project ADD is_archival INTEGER DEFAULT 0");
    }

    private void createArchivalPricesTable()
    {
        facade.execSQL("create table table_archival_film_price" +
                        "(_id integer primary key autoincrement," +
                        "project_id integer," +
                        "film_id integer," +
                        "price double)");
    }
}
