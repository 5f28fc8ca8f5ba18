/*
 * Holds one table_project row while the schema 24 migration runs. initialize copies only _id from
 * a cursor, the scheme then sets dateAdded, and getContentValues turns both into an update row.
 */
package com.belririx.solargard.domain.migration.migration_24;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

class MigrationProject {
    private long id;
    /**
     * Stays 0 until setDateAdded is called, because initialize does not read it from the cursor.
     */
    private long dateAdded;

    public void initialize(@NonNull Cursor cursor) {
        int idIndex = cursor.getColumnIndex("_id");
        id = cursor.getLong(idIndex);
    }

    @NonNull
    public ContentValues getContentValues() {
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("date_added", dateAdded);
        return row;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }
}
