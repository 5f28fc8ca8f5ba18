package com.belririx.solargard.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Shares a database the caller already holds; open and close leave it untouched, so the caller
 * owns its lifetime.
 */
public class MigrationDatabaseFacade extends DatabaseFacade {

	public MigrationDatabaseFacade(Context context, SQLiteDatabase dB) {
		super(context, dB);
	}
	
	@Override
	public synchronized DatabaseFacade open() throws SQLException	{
		// keeps using the database handed to the constructor instead of opening a new one
		return this;
	}
	
	@Override
	public synchronized void close() {
		// the database handed to the constructor is not closed here
	}
}
