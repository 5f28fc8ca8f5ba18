/*
 * Builds a fixed DBInfo from a list of table names, the string resource ids of the creation
 * queries, a version and a database name. The query strings are resolved once, when create runs,
 * and the returned object only hands back the captured values.
 */
package com.belririx.solargard.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DBInfoFactory {

    /**
     * Private, so the class is used only through its static factory method.
     */
    private DBInfoFactory() {
    }

    /**
     * The creation queries are read from their string resources here, in the given order, which
     * is the order DatabaseHelper.onCreate runs them in.
     */
    public static DBInfo create(Context context, final List<String> tableNames,
                                List<Integer> creationQueryIds, final int version,
                                final String databaseName) {
        // Filled before the anonymous object is built, so its getters need no Context later.
        final List<String> creationQueries = new ArrayList<String>();
        for (Integer queryId : creationQueryIds) {
            creationQueries.add(context.getString(queryId));
        }

        return new DBInfo() {
            @Override
            public String getDatabaseName() {
                return databaseName;
            }

            @Override
            public List<String> getTableCreationQueries() {
                return creationQueries;
            }

            @Override
            public List<String> getTableNameList() {
                return tableNames;
            }

            @Override
            public int getDatabaseVersion() {
                return version;
            }
        };
    }
}
