package com.belririx.solargard.database;

import java.util.List;

/**
 * Describes one database for LAPIDBRegister: its name, version, table names and table creation
 * SQL.
 */
public interface DBInfo {
    String getDatabaseName();

    List<String> getTableCreationQueries();

    List<String> getTableNameList();

    int getDatabaseVersion();
}
