/*
 * Holds one status record linking a region, a window type and a film server id to an integer
 * status, and moves it to and from database values. getContentValues writes every field, including
 * _id, and initialize reads the same five columns back from the current cursor row. Because the id
 * is written too, a saved record keeps its key, unlike Window, which omits _id.
 */
package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;

import com.belririx.solargard.database.AbstractEntity;

public class WindowStatus extends AbstractEntity<Long> {

    public final static String COLUMN_ID             = "_id";
    public final static String COLUMN_REGION_ID      = "region_id";
    public final static String COLUMN_WINDOW_TYPE_ID = "window_type_id";
    public final static String COLUMN_FILM_SERVER_ID = "film_server_id";
    public final static String COLUMN_STATUS         = "status";

    private long regionId;
    private long windowTypeId;
    private long filmServerId;
    private int status;

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // The inherited id is written with the other columns, so an insert or replace keeps the
        // key this object already holds.
        values.put(COLUMN_ID,             id);
        values.put(COLUMN_REGION_ID,      regionId);
        values.put(COLUMN_WINDOW_TYPE_ID, windowTypeId);
        values.put(COLUMN_FILM_SERVER_ID, filmServerId);
        values.put(COLUMN_STATUS,         status);
        return values;
    }

    @Override
    public void initialize(Cursor cursor) {
        // All five columns must be in the cursor's projection, and the cursor must be on a row. A
        // missing column gives index -1, and the read that follows fails.
        int idIndex           = cursor.getColumnIndex(COLUMN_ID);
        int regionIdIndex     = cursor.getColumnIndex(COLUMN_REGION_ID);
        int windowTypeIdIndex = cursor.getColumnIndex(COLUMN_WINDOW_TYPE_ID);
        int filmServerIdIndex = cursor.getColumnIndex(COLUMN_FILM_SERVER_ID);
        int statusIndex       = cursor.getColumnIndex(COLUMN_STATUS);

        long id           = cursor.getLong(idIndex);
        long regionId     = cursor.getLong(regionIdIndex);
        long windowTypeId = cursor.getLong(windowTypeIdIndex);
        long filmServerId = cursor.getLong(filmServerIdIndex);
        // The status is kept as a plain int, and this class applies no range check to it.
        int status        = cursor.getInt(statusIndex);

        setId(id);
        setRegionId(regionId);
        setWindowTypeId(windowTypeId);
        setFilmServerId(filmServerId);
        setStatus(status);
    }

    public long getRegionId() {
        return regionId;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public long getWindowTypeId() {
        return windowTypeId;
    }

    public void setWindowTypeId(long windowTypeId) {
        this.windowTypeId = windowTypeId;
    }

    public long getFilmServerId() {
        return filmServerId;
    }

    public void setFilmServerId(long filmServerId) {
        this.filmServerId = filmServerId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
