package com.belririx.solargard.domain.migration.migration_25;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

/**
 * Row holder for the version 25 uuid backfill of table_project. Only _id is read from the cursor,
 * and the scheme sets the uuid before saving.
 */
class MigrationProject {
    private long id;
    private String uuid;

    public void initialize(@NonNull Cursor cursor) {
        int idIndex = cursor.getColumnIndex("_id");
        id = cursor.getLong(idIndex);
    }

    @NonNull
    public ContentValues getContentValues() {
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("uuid", uuid);
        return row;
    }

    public long getId() {
        return id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
