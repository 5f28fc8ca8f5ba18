/*
 * Holds a film's name and price, read by column name from the current row of a cursor.
 */
package com.belririx.solargard.domain.migration;

import android.database.Cursor;

class OldFilm {
    public String name;
    public float price;

    public void initialize(Cursor cursor) {
        int nameIndex = cursor.getColumnIndex("name");
        int priceIndex = cursor.getColumnIndex("price");

        name = cursor.getString(nameIndex);
        price = cursor.getFloat(priceIndex);
    }
}
