/*
 * Adds the integer column available_for_product_pricing to table_product_types, then sets the
 * start mode in Settings to the update value.
 */
package com.belririx.solargard.domain.migration;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.belririx.solargard.App;
import com.belririx.solargard.domain.Settings;

import junit.framework.Assert;

public class MigrationSchemeV18 {

    private SQLiteDatabase facade;

    public MigrationSchemeV18 (SQLiteDatabase db){
        Assert.assertNotNull("SQLiteDatabase can not be null!", db);
        this.facade = db;
    }

    public void migrate(){
        Resources res = App.getContext().getResources();
        extendProductTypeTable(res);
        Settings.setStartMode(Settings.START_MODE_UPDATE);
    }

    private void extendProductTypeTable(Resources res){
        // Existing product type rows get NULL in the new column because no DEFAULT is declared.
        facade.execSQL("ALTER TABLE table_product_types ADD available_for_product_pricing INTEGER");
    }

}
