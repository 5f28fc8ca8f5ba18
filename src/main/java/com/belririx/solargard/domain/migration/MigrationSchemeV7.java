/*
 * Rebuilds table_project from the SQL in the create_table_project string resource while keeping
 * its rows, then sets the update start mode in Settings.
 */
package com.belririx.solargard.domain.migration;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.domain.Settings;

import junit.framework.Assert;

public class MigrationSchemeV7 {
    private SQLiteDatabase facade;

    public MigrationSchemeV7(SQLiteDatabase db) {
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
        // The old table must be renamed before the new one is created, because both use the name
        // table_project.
        facade.execSQL("ALTER TABLE table_project RENAME TO temp_table_project"); //clone projects
        facade.execSQL(res.getString(R.string.create_table_project));
        // Columns pair up by position: the old discount column fills the new discount_percent, and
        // every other value keeps its column name; any new column not listed gets its default.
        facade.execSQL("INSERT INTO table_project (_id, region_id, address, ca, city, comments, customer_name, email, name, phone_number, zip, film_type, scafolding, date_added, discount_percent, copy_count) " +
                "SELECT _id, region_id, address, ca, city, comments, customer_name, email, name, phone_number, zip, film_type, scafolding, date_added, discount, copy_count FROM temp_table_project"); //load data from clone
        facade.execSQL("DROP TABLE IF EXISTS temp_table_project");//delete clone
    }
}
