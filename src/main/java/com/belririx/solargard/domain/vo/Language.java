package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;

import com.belririx.solargard.database.AbstractEntity;

/**
 * Language of a region. The identifier is the locale code, such as en_US, that picks entries from
 * translation objects. The deleted flag comes from the server and is not stored.
 */
public class Language extends AbstractEntity<Long> {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_IDENTIFIER = "identifier";

    private String name;
    private String identifier;
    private boolean deleted;

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_IDENTIFIER, identifier);
        return values;
    }

    @Override
    public void initialize(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
        name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        identifier = cursor.getString(cursor.getColumnIndex(COLUMN_IDENTIFIER));
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * The name is what a language spinner shows.
     */
    @Override
    public String toString() {
        return name;
    }
}
