package com.belririx.solargard.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Shares one SQLiteDatabase among all users of a registered database. open and close are counted:
 * the first open opens the database (creating or upgrading it), nested opens only raise the count,
 * and the database is closed when the count drops back to zero. So a DAO that opens and closes
 * inside a caller's open block, or inside its transaction, leaves the database open.
 */
public class DatabaseFacade implements ILAPIDBFacade {

    private final Context context;
    private final DatabaseHelper helper;
    private SQLiteDatabase database;
    private int openCount;

    /**
     * Wraps a database that is already open. No helper is kept, so the database is used as given.
     */
    public DatabaseFacade(Context context, SQLiteDatabase database) {
        this.context = context;
        this.helper = null;
        this.database = database;
    }

    /**
     * The database described by dbInfo is not opened here, only on the first open.
     */
    public DatabaseFacade(Context context, DBInfo dbInfo) {
        this.context = context;
        this.helper = new DatabaseHelper(context, dbInfo);
    }

    @Override
    public synchronized DatabaseFacade open() throws SQLException {
        // The count is raised only after the database opened, so a close in the finally of a
        // failed open does not go below zero.
        if (openCount == 0) {
            database = helper.getWritableDatabase();
        }
        openCount++;
        return this;
    }

    @Override
    public synchronized void close() {
        if (openCount == 0) {
            return;
        }
        openCount--;
        if (openCount == 0) {
            helper.close();
            database = null;
        }
    }

    @Override
    public Cursor getAllRecords(String tableName, String[] columns, String selection, String[] selectionArgs) {
        return getAllRecords(tableName, columns, selection, selectionArgs, null);
    }

    @Override
    public Cursor getAllRecords(String tableName, String[] columns, String selection, String[] selectionArgs,
                                String orderBy) {
        return database.query(tableName, columns, selection, selectionArgs, null, null, orderBy);
    }

    @Override
    public boolean containsRecord(String tableName, String selection, String[] selectionArgs, String[] columns) {
        Cursor cursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    @Override
    public int delete(String tableName, String selection, String[] selectionArgs) {
        return database.delete(tableName, selection, selectionArgs);
    }

    @Override
    public int delete(String tableName, String whereClause) {
        return delete(tableName, whereClause, null);
    }

    @Override
    public int update(String tableName, String selection, String[] selectionArgs, ContentValues values) {
        return database.update(tableName, values, selection, selectionArgs);
    }

    @Override
    public int update(String tableName, String whereClause, ContentValues values) {
        return update(tableName, whereClause, null, values);
    }

    @Override
    public long save(String tableName, ContentValues values) {
        return database.insert(tableName, null, values);
    }

    @Override
    public void insert(String sql) {
        database.execSQL(sql);
    }

    @Override
    public Cursor query(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    @Override
    public String getQuery(int queryResId) {
        return context.getString(queryResId);
    }

    @Override
    public void clearTable(String tableName) {
        database.delete(tableName, null, null);
    }

    @Override
    public void beginTransactions() {
        database.beginTransaction();
    }

    @Override
    public void setTransactionSuccesfull() {
        // Callers call this in finally blocks, also when open or beginTransactions failed.
        if (database != null && database.inTransaction()) {
            database.setTransactionSuccessful();
        }
    }

    @Override
    public void endTransactions() {
        if (database != null && database.inTransaction()) {
            database.endTransaction();
        }
    }
}
