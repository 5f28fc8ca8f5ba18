package com.belririx.solargard.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belririx.solargard.domain.migration.MigrationManager;
import com.belririx.solargard.utils.L;

import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    private DBInfo dbInfo;

    DatabaseHelper(Context context, DBInfo dbInfo) {
        super(context, dbInfo.getDatabaseName(), null, dbInfo.getDatabaseVersion());
        this.dbInfo = dbInfo;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        L.d("database version : " + dbInfo.getDatabaseName());
        List<String> creationQueries = dbInfo.getTableCreationQueries();

        for (String creationQuery : creationQueries) {
            db.execSQL(creationQuery);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        L.i("old database version : [" + oldVersion + "], new database version : [" + newVersion + "]");
        MigrationManager.migrate(database, oldVersion, newVersion);
    }
}
