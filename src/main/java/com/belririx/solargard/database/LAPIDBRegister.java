package com.belririx.solargard.database;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry of database facades by database name. It is used from several threads,
 * so every access is synchronized.
 */
public class LAPIDBRegister {

    private static final LAPIDBRegister INSTANCE = new LAPIDBRegister();

    private final Map<String, ILAPIDBFacade> facades = new HashMap<String, ILAPIDBFacade>();

    private LAPIDBRegister() {
    }

    public static LAPIDBRegister getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a facade for the described database under its name. The database is not opened
     * here.
     */
    public void register(Context context, DBInfo dbInfo) {
        register(context, dbInfo.getDatabaseName(), new DatabaseFacade(context, dbInfo));
    }

    /**
     * Puts the facade under the name, replacing any facade registered there before.
     */
    public synchronized void register(Context context, String databaseName, ILAPIDBFacade facade) {
        facades.put(databaseName, facade);
    }

    public synchronized void unregister(String databaseName) {
        facades.remove(databaseName);
    }

    /**
     * Returns null when nothing is registered under the name.
     */
    public synchronized ILAPIDBFacade lookup(String databaseName) {
        return facades.get(databaseName);
    }
}
