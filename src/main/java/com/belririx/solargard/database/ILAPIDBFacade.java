package com.belririx.solargard.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Access to one registered database. open and close nest: every open must be matched by a close,
 * and only the outermost close releases the database. The other methods expect it to be open.
 */
public interface ILAPIDBFacade {

    ILAPIDBFacade open();

    void close();

    Cursor getAllRecords(String tableName, String[] columns, String selection, String[] selectionArgs);

    Cursor getAllRecords(String tableName, String[] columns, String selection, String[] selectionArgs,
                         String orderBy);

    /**
     * True when at least one row matches. columns is only the projection and may be null.
     */
    boolean containsRecord(String tableName, String selection, String[] selectionArgs, String[] columns);

    /**
     * A null selection deletes every row. Returns the number of rows deleted.
     */
    int delete(String tableName, String selection, String[] selectionArgs);

    int delete(String tableName, String whereClause);

    /**
     * Note the argument order: the WHERE clause and its arguments come before the values. Returns
     * the number of rows changed.
     */
    int update(String tableName, String selection, String[] selectionArgs, ContentValues values);

    int update(String tableName, String whereClause, ContentValues values);

    /**
     * Inserts one row and returns its row id, or -1 on failure.
     */
    long save(String tableName, ContentValues values);

    /**
     * Runs one SQL statement that returns no rows.
     */
    void insert(String sql);

    Cursor query(String sql, String[] selectionArgs);

    /**
     * Returns the SQL held by a string resource.
     */
    String getQuery(int queryResId);

    void clearTable(String tableName);

    void beginTransactions();

    /**
     * Does nothing when the calling thread has no open transaction.
     */
    void setTransactionSuccesfull();

    /**
     * Does nothing when the calling thread has no open transaction.
     */
    void endTransactions();
}
