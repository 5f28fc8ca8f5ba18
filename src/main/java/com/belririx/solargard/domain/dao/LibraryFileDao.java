/*
 * Queries library file rows in table_library_file and sorts every list by name with COLLATE
 * NOCASE. Each list query keeps only rows with deleted = 0, while getDeletedLibraryFilesIds reads
 * the ids of rows with deleted = 1. Filters combine a family (one family_id or an IN list), a
 * region_id, and optional name and type text searches. Numeric ids are written straight into the
 * SQL text, while name and type go in as %text% LIKE arguments, added in step with their ?
 * placeholders.
 */
package com.belririx.solargard.domain.dao;

import android.database.Cursor;

import com.belririx.solargard.database.AbstractEntityDAO;
import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.domain.vo.LibraryFile;

import java.util.ArrayList;
import java.util.List;

public class LibraryFileDao extends AbstractEntityDAO<LibraryFile, Long> {
    public static final String TABLE_NAME = "table_library_file";

    @Override
    protected String getDatabaseName() {
        return "solar_gard_db";
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getSearchCondition() {
        return "_id" + " = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long searchedValue) {
        return new String[]{searchedValue.toString()};
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    @Override
    protected LibraryFile newInstance() {
        return new LibraryFile();
    }

    public List<LibraryFile> getAllValidSafe() {
        return getDataBySqlQuerySafe("SELECT * FROM " + TABLE_NAME + " WHERE " + "deleted" + " = "
                + 0 + " ORDER BY " + "name" + " COLLATE NOCASE ", null);
    }

    /**
     * familyId is concatenated into the SQL; a null value becomes family_id = null, which matches
     * no row.
     */
    public List<LibraryFile> getValidLibraryFilesByFamily(Long familyId) {
        return getDataBySqlQuerySafe("SELECT * FROM " + TABLE_NAME + " WHERE " + "deleted" + " = "
                + 0 + " AND " + "family_id" + " = " + familyId
                + " ORDER BY " + "name" + " COLLATE NOCASE ", null);
    }

    public List<LibraryFile> getValidLibraryFilesByRegion(Long regionId) {
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + "deleted" + " = "
                + 0 + " AND " + "region_id" + " = " + regionId
                + " ORDER BY " + "name" + " COLLATE NOCASE ";
        return getDataBySqlQuerySafe(sql, null);
    }

    public List<LibraryFile> getValidLibraryFilesBy(Long familyId, Long regionId) {
        return getDataBySqlQuerySafe("SELECT * FROM " + TABLE_NAME + " WHERE " + "deleted" + " = "
                + 0 + " AND " + "family_id" + " = " + familyId
                + " AND " + "region_id" + " = " + regionId
                + " ORDER BY " + "name" + " COLLATE NOCASE ", null);
    }

    /**
     * An empty name or type drops that condition. Each argument is added only together with its
     * placeholder, so ? marks and args stay aligned: name first, then type. For name tint and an
     * empty type, the query gets name LIKE ? with args [%tint%]. When both are empty, null is
     * passed as the argument array. A null name or type throws NullPointerException on isEmpty.
     */
    public List<LibraryFile> getValidLibraryFilesBy(String name, String type) {
        List<String> args = new ArrayList<>();
        if (!name.isEmpty()) {
            args.add("%" + name + "%");
        }
        if (!type.isEmpty()) {
            args.add("%" + type + "%");
        }
        String query = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + "deleted" + " = " + 0
                + (name.isEmpty() ? "" : " AND " + "name" + " LIKE ?")
                + (type.isEmpty() ? "" : " AND " + "type" + " LIKE ?")
                + " ORDER BY " + "name" + " COLLATE NOCASE ";

        return getDataBySqlQuerySafe(query, args.isEmpty() ? null : args.toArray(new String[0]));
    }

    /**
     * The family IN list is inlined as numbers and adds no placeholders, so only the
     * name-then-type order has to match the args list.
     */
    public List<LibraryFile> getValidLibraryFilesBy(List<Long> familiesIds, String name, String type) {
        List<String> args = new ArrayList<>();
        StringBuilder query = new StringBuilder("SELECT * ")
                .append("FROM ")
                .append(TABLE_NAME)
                .append(" WHERE ")
                .append("deleted")
                .append(" = ")
                .append(0);
        if (!name.isEmpty()) {
            query.append(" AND ").append("name").append(" LIKE ?");
            args.add("%" + name + "%");
        }
        if (!type.isEmpty()) {
            query.append(" AND ").append("type").append(" LIKE ?");
            args.add("%" + type + "%");
        }
        query.append(" AND ")
                .append("family_id")
                .append(" IN (");
        for (int i = 0, n = familiesIds.size(); i < n; i++) {
            query.append(familiesIds.get(i).longValue());
            if (i != n - 1) {
                query.append(", ");
            }
        }
        query.append(")");
        query.append(" ORDER BY ").append("name").append(" COLLATE NOCASE ");
        return getDataBySqlQuerySafe(query.toString(), args.isEmpty() ? null : args.toArray(new String[0]));
    }

    /**
     * Same as the three-argument overload, with region_id = regionId fixed ahead of the optional
     * text filters.
     */
    public List<LibraryFile> getValidLibraryFilesBy(List<Long> familiesIds, String name, String type, Long regionId) {
        List<String> args = new ArrayList<>();
        StringBuilder query = new StringBuilder("SELECT * ")
                .append("FROM ")
                .append(TABLE_NAME)
                .append(" WHERE ")
                .append("deleted")
                .append(" = ")
                .append(0)
                .append(" AND ")
                .append("region_id")
                .append(" = ")
                .append(regionId);
        if (!name.isEmpty()) {
            query.append(" AND ").append("name").append(" LIKE ?");
            args.add("%" + name + "%");
        }
        if (!type.isEmpty()) {
            query.append(" AND ").append("type").append(" LIKE ?");
            args.add("%" + type + "%");
        }
        query.append(" AND ")
                .append("family_id")
                .append(" IN (");
        for (int i = 0, n = familiesIds.size(); i < n; i++) {
            query.append(familiesIds.get(i).longValue());
            if (i != n - 1) {
                query.append(", ");
            }
        }
        query.append(")");
        query.append(" ORDER BY ").append("name").append(" COLLATE NOCASE ");
        return getDataBySqlQuerySafe(query.toString(), args.isEmpty() ? null : args.toArray(new String[0]));
    }

    /**
     * True only when getAllSafe returns no rows; it loads every row just to make that check.
     */
    public boolean needToUpdateFiles() {
        return getAllSafe().isEmpty();
    }

    /**
     * Collects the _id of each row with deleted = 1. The column index is looked up once before the
     * loop.
     */
    public List<Long> getDeletedLibraryFilesIds() {
        String query = "SELECT " + "_id"
                + " FROM " + TABLE_NAME
                + " WHERE " + "deleted" + " = " +  1;
        ArrayList<Long> ids = new ArrayList<>();
        ILAPIDBFacade facade = getFacade();
        // open is called before the try, so if it throws, close is never reached.
        facade.open();
        try {
            Cursor cursor = facade.query(query, null);
            try {
                int columnIndex = cursor.getColumnIndex("_id");
                if (cursor.moveToFirst()) {
                    do {
                        ids.add(cursor.getLong(columnIndex));
                    }while (cursor.moveToNext());
                }
            }finally {
                cursor.close();
            }
        }finally {
            facade.close();
        }
        return ids;
    }

    /**
     * Has no name or type filter; it combines region_id with the family IN list. For region 3 and
     * families [1, 2] the condition is deleted = 0 AND region_id = 3 AND family_id IN (1, 2).
     */
    public List<LibraryFile> getDataBy(List<Long> familiesIds, Long regionId) {
        StringBuilder query = new StringBuilder("SELECT * ")
                .append("FROM ")
                .append(TABLE_NAME)
                .append(" WHERE ")
                .append("deleted")
                .append(" = ")
                .append(0)
                .append(" AND ")
                .append("region_id")
                .append(" = ")
                .append(regionId).append(" AND ")
                .append("family_id")
                .append(" IN (");

        for (int i = 0, n = familiesIds.size(); i < n; i++) {
            query.append(familiesIds.get(i).longValue());
            if (i != n - 1) {
                query.append(", ");
            }
        }
        query.append(")");
        query.append(" ORDER BY ").append("name").append(" COLLATE NOCASE ");

        return getDataBySqlQuerySafe(query.toString(), null);
    }

}
