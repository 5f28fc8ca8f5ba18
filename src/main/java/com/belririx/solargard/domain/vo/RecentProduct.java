/*
 * Records when a film, identified by its server id, was last searched, and maps that record to and
 * from a database row. The row id is set to the film's server id, so each film has at most one
 * row. Equality and hashing use the film id and the timestamp, not the inherited id.
 */
package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;

import com.belririx.solargard.database.AbstractEntity;

public class RecentProduct extends AbstractEntity<Long> {
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_FILM_ID = "film_id";
    public static final String COLUMN_LAST_SEARCHED = "last_searched";

    private long mFilmServerId;
    private long mLastSearched;

    /**
     * The no-argument constructor leaves mFilmServerId and mLastSearched at 0. It is meant to be
     * followed by initialize.
     */
    public RecentProduct() {
    }

    /**
     * Using the film id as the row id means saving the same film again targets the same _id rather
     * than adding a new row.
     */
    public RecentProduct(long filmServerId, long lastSearched) {
        id = filmServerId;
        mFilmServerId = filmServerId;
        mLastSearched = lastSearched;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put(COLUMN_ID, id);
        values.put(COLUMN_FILM_ID, mFilmServerId);
        values.put(COLUMN_LAST_SEARCHED, mLastSearched);

        return values;
    }

    @Override
    public void initialize(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
        mFilmServerId = cursor.getLong(cursor.getColumnIndex(COLUMN_FILM_ID));
        mLastSearched = cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_SEARCHED));
    }

    public long getFilmServerId() {
        return mFilmServerId;
    }

    public void setFilmServerId(long filmServerId) {
        mFilmServerId = filmServerId;
    }

    public long getLastSearched() {
        return mLastSearched;
    }

    public void setLastSearched(long lastSearched) {
        mLastSearched = lastSearched;
    }

    /**
     * Two records are equal only when both the film id and the search time match. The same film
     * searched at two different times gives two unequal objects.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RecentProduct)) return false;

        RecentProduct that = (RecentProduct) o;

        if (mFilmServerId != that.mFilmServerId) return false;
        return mLastSearched == that.mLastSearched;

    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XORing its high and low 32 bits. For example, film id 5
        // and time 0 give 5, then 31 * 5 + 0 = 155.
        int result = (int) (mFilmServerId ^ (mFilmServerId >>> 32));
        result = 31 * result + (int) (mLastSearched ^ (mLastSearched >>> 32));
        return result;
    }
}
