/*
 * Maps one service-centre row, keyed by its server id, to and from SQLite through getContentValues
 * and initialize.
 */
package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;

import com.belririx.solargard.database.AbstractEntity;

/**
 * Service centre of a region; orders are e-mailed to it. The id is the server id.
 */
public class ServiceCenter extends AbstractEntity<Long> {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_REGION_ID = "region_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_EMAIL = "email";

    private long regionId;
    private String name;
    private String email;

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // Unlike Project, the id is written too, so the server id becomes the row key.
        values.put(COLUMN_ID, id);
        values.put(COLUMN_REGION_ID, regionId);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_EMAIL, email);
        return values;
    }

    @Override
    public void initialize(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
        regionId = cursor.getLong(cursor.getColumnIndex(COLUMN_REGION_ID));
        // A NULL column leaves null here, which toString then returns.
        name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        email = cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL));
    }

    /**
     * Region and name can be set but have no getters; the name comes back only through toString.
     */
    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The name is what the service centre spinner shows.
     */
    @Override
    public String toString() {
        // Null until setName or initialize gives a name.
        return name;
    }
}
