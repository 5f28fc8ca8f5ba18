/*
 * Holds one table_project row for the schema 26 migration. initialize reads _id and the integer
 * discount_percent and tax_percent, the scheme copies those into the float fields, and
 * getContentValues emits all five columns for the update.
 */
package com.belririx.solargard.domain.migration.migration_26;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

public class MigrationProject26 {
    private long id;
    private int discountPercent;
    /**
     * The float fields start at 0 and are never read from the cursor; they get values only through
     * their setters.
     */
    private float discountPercentFloat;
    private int taxPercent;
    private float taxPercentFloat;

    /**
     * Expects the cursor to be positioned on a row that contains the three columns read here.
     */
    public void initialize(@NonNull Cursor cursor) {
        int idIndex = cursor.getColumnIndex("_id");
        int discountPercentInt = cursor.getColumnIndex("discount_percent");
        int taxPercentInt = cursor.getColumnIndex("tax_percent");
        id = cursor.getLong(idIndex);
        discountPercent = cursor.getInt(discountPercentInt);
        taxPercent = cursor.getInt(taxPercentInt);
    }

    @NonNull
    public ContentValues getContentValues() {
        // Writes the int values back unchanged next to their float copies. For example,
        // discount_percent 15 stays 15 and discount_percent_double becomes 15.0; _id is included
        // and rewrites itself.
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("discount_percent", discountPercent);
        row.put("discount_percent_double", discountPercentFloat);
        row.put("tax_percent", taxPercent);
        row.put("tax_percent_double", taxPercentFloat);
        return row;
    }

    public int getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(int discountPercent) {
        this.discountPercent = discountPercent;
    }

    public float getDiscountPercentFloat() {
        return discountPercentFloat;
    }

    public void setDiscountPercentFloat(float discountPercentFloat) {
        this.discountPercentFloat = discountPercentFloat;
    }

    public int getTaxPercent() {
        return taxPercent;
    }

    public void setTaxPercent(int taxPercent) {
        this.taxPercent = taxPercent;
    }

    public float getTaxPercentFloat() {
        return taxPercentFloat;
    }

    public void setTaxPercentFloat(float taxPercentFloat) {
        this.taxPercentFloat = taxPercentFloat;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
