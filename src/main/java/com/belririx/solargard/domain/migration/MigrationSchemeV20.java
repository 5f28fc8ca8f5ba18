/*
 * Adds the integer column available_for_film_to_glass to table_product_types, then sets the start
 * mode in Settings to the update value.
 */
package com.belririx.solargard.domain.migration;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.belririx.solargard.App;
import com.belririx.solargard.domain.Settings;

import junit.framework.Assert;

public class MigrationSchemeV20 {

    private SQLiteDatabase facade;

    public MigrationSchemeV20(SQLiteDatabase db){
        Assert.assertNotNull("SQLiteDatabase can not be null!", db);
        this.facade = db;
    }

    public void migrate(){
        Resources res = App.getContext().getResources();
        extendProductTypeTable(res);
        Settings.setStartMode(Settings.START_MODE_UPDATE);
    }

    private void extendProductTypeTable(Resources res){
        // Rows already present get NULL here rather than 0, since the column is declared without a
        // DEFAULT.
        facade.execSQL("ALTER TABLE table_product_types ADD available_for_film_to_glass INTEGER");
    }
}
