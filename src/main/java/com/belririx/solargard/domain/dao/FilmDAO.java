/*
 * Reads and writes film rows in table_film, building SQL strings by concatenation and passing them
 * either to the inherited getDataBySqlQuerySafe helper or, for writes and single-column reads, to
 * the ILAPIDBFacade from getFacade. Rows are found either by local _id (getById, both updateData
 * methods, getValidFilmsById) or by server_id (saveOrUpdateFilm, getServerFamilyIdByFilmId and the
 * other id-list queries), so callers must know which id they hold. The id-list queries share the
 * two IN-clause builders and addOrderStatement, which sorts by orderWeight ascending. Prices are
 * kept apart from the other film data: updatePriceData zeroes every price, the updateData methods
 * write new prices, and saveOrUpdateFilm leaves a stored price as it is.
 */
package com.belririx.solargard.domain.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.belririx.solargard.database.AbstractTranslateEntityDAO;
import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.FilmSyncVO;
import com.belririx.solargard.utils.L;

import java.util.List;

/**
 * Supplies table and column names to the generic translate-entity base class through the overrides
 * below, and adds film-specific queries on top.
 */
public class FilmDAO extends AbstractTranslateEntityDAO<Film, Long> {

    /**
     * Every hand-built query below uses this constant, and getTableName returns it for the facade
     * calls.
     */
    public static final String TABLE_NAME = "table_film";

    @Override
    protected String getDatabaseName() {
        return "solar_gard_db";
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getNameColumn() {
        return "name";
    }

    @Override
    protected String getTranslateColumn() {
        return "translates";
    }

    /**
     * The identifier column is server_id, while getSearchCondition and getKeyColumns use the local
     * _id, so the two id kinds are not interchangeable.
     */
    @Override
    protected String getObjectIdentifierColumn() {
        return "server_id";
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
    protected Film newInstance() {
        return new Film();
    }

    /**
     * A price of exactly 0, the value updatePriceData writes to every row, excludes a film, as
     * does any negative price.
     */
    public List<Film> getFilmsWithPrice() {
        return getDataBySqlQuerySafe("SELECT * FROM " + TABLE_NAME + " WHERE " + "price" + ">0 ORDER BY " + "orderWeight" + " ASC", null);
    }

    /**
     * Filters on family_id, whereas the other family filters in this class compare
     * server_family_id.
     */
    public List<Film> getAll(long serverFamilyId) {
        return getDataBySqlQuerySafe("SELECT * FROM " + TABLE_NAME + " WHERE " + "family_id" + "=" + serverFamilyId +
                " ORDER BY " + "orderWeight" + " ASC", null);
    }

    /**
     * If getDataSafe returns no rows, a blank new Film is returned instead of null. Callers
     * therefore cannot detect a missing film with a null check. With several rows, the first one
     * wins.
     */
    public Film getById(long filmId) {
        Film result = new Film();
        List<Film> data = getDataSafe(filmId);
        if (data.size() > 0) {
            result = data.get(0);
        }
        return result;
    }

    /**
     * Writes only the price column of the row whose _id equals filmId. The facade is opened here
     * and closed in finally even if update throws. Being synchronized, this call never overlaps
     * the other synchronized methods on the same DAO instance.
     */
    public synchronized long updateData(long filmId, float price) {
        long returnValue = -1;
        ILAPIDBFacade facade = getFacade();

        try {

            facade.open();

            ContentValues values = new ContentValues();

            values.put("price", price);

            returnValue = facade.update(getTableName(), getSearchCondition(), getSearchConditionArguments(filmId), values);
        } finally {
            facade.close();
        }

        return returnValue;
    }

    /**
     * Opens the facade once for the whole batch and keys each row by the VO's film id against _id.
     * The returned value comes from the last update only, and it stays -1 for an empty list.
     */
    public synchronized long updateData(List<FilmSyncVO> filmSyncVOList) {
        long returnValue = -1;
        ILAPIDBFacade facade = getFacade();

        try {

            facade.open();
            for (FilmSyncVO filmSyncVO :filmSyncVOList ) {
                ContentValues values = new ContentValues();

                values.put("price", filmSyncVO.getPrice());

                returnValue = facade.update(getTableName(), getSearchCondition(), getSearchConditionArguments(filmSyncVO.getFilmId()), values);
            }
        } finally {
            facade.close();
        }

        return returnValue;
    }

    /**
     * Sets price to 0 on every film row. The UPDATE text is handed to facade.insert as a plain SQL
     * string. After this call, getFilmsWithPrice and getValidFilmsWithPriceByIds return nothing
     * until new prices are written.
     */
    public synchronized void updatePriceData() {
        ILAPIDBFacade facade = getFacade();

        try {

            facade.open();

            String insertQuery = "UPDATE " + TABLE_NAME + " SET " + "price" + " = 0";

            facade.insert(insertQuery);

        } finally {
            facade.close();
        }
    }

    /**
     * Matches on server_id, not _id. An existing row gets every content value except price. A new
     * row is saved with the film's own price included.
     */
    public synchronized void saveOrUpdateFilm(Film film) {
        ILAPIDBFacade dbFacade = getFacade();
        String condition = "server_id" + " = " + film.getServerId();
        boolean recordExist = dbFacade.containsRecord(TABLE_NAME, condition, null, null);
        if(recordExist){
            ContentValues contentValues = film.getContentValues();
            contentValues.remove("price");//Price is updated separately from the other film data
            dbFacade.update(TABLE_NAME, condition, null, contentValues);
        } else {
            dbFacade.save(TABLE_NAME, film.getContentValues());
        }
    }

    /**
     * Matches by name, with single quotes doubled, so a name like Film's becomes 'Film''s' in the
     * condition. String.valueOf turns a null name into the text null.
     */
    public void mergeOld(Film film) {
        ILAPIDBFacade dbFacade = getFacade();
        String condition = "name" + " = '" + String.valueOf(film.getName()).replace("'", "''") + "'";

        boolean recordExist = dbFacade.containsRecord(TABLE_NAME, condition, null, null);
        // An existing row gets only server_id, server_family_id and orderWeight replaced, and all
        // its other columns keep their stored values.
        if (recordExist) {

            ContentValues values = new ContentValues();

            values.put("server_id", film.getServerId());
            values.put("server_family_id", film.getServerFamilyId());
            values.put("orderWeight", film.getOrder());
            dbFacade.update(TABLE_NAME, condition, null, values);
        } else {
            this.saveData(film);
            L.d("Saving film: name = " + film.getName() + ", translate = " + film.getTranslateJsonObject().toString());
        }
    }

    /**
     * Delegates unchanged to the base saveData; mergeOld uses it for films that have no matching
     * name.
     */
    @Override
    public long saveData(Film currentObject) {
        return super.saveData(currentObject);
    }

    /**
     * Matches server_id values and includes deleted films, unlike getValidFilmsByServerId.
     */
    public synchronized List<Film> getFilmsByIds(List<Long> ids) {
        StringBuilder query = buildQueryForListOfFilmsServerId(ids);
        addOrderStatement(query);
        return getDataBySqlQuerySafe(query.toString(), null);
    }

    /**
     * The extra AND conditions must be appended before addOrderStatement, because ORDER BY has to
     * come last in the statement.
     */
    public List<Film> getValidFilmsByServerId(List<Long> ids) {
        StringBuilder query = buildQueryForListOfFilmsServerId(ids);
        query.append(" AND ")
                .append("deleted")
                .append(" = ")
                .append(0);
        addOrderStatement(query);
        return getDataBySqlQuerySafe(query.toString(), null);
    }

    /**
     * This is the one id-list query keyed on local _id rather than server_id.
     */
    public List<Film> getValidFilmsById(List<Long> ids) {
        StringBuilder query = buildQueryForListOfFilmsId(ids);
        query.append(" AND ")
                .append("deleted")
                .append(" = ")
                .append(0);
        addOrderStatement(query);
        return getDataBySqlQuerySafe(query.toString(), null);
    }

    /**
     * Requires both deleted = 0 and price > 0, so films zeroed by updatePriceData drop out.
     */
    public List<Film> getValidFilmsWithPriceByIds(List<Long> ids) {
        StringBuilder query = buildQueryForListOfFilmsServerId(ids);
        query.append(" AND ")
                .append("deleted")
                .append(" = ")
                .append(0)
                .append(" AND ")
                .append("price")
                .append(" > ")
                .append(0);
        addOrderStatement(query);
        return getDataBySqlQuerySafe(query.toString(), null);
    }

    /**
     * Keeps deleted films, unlike getValidFilmsByFamiliesAndFilmsIds.
     */
    public List<Film> getDataByFamiliesAndFilmsIds(List<Long> ids, long familyId) {
        StringBuilder query = buildQueryForListOfFilmsServerId(ids);
        query.append(" AND ")
                .append("server_family_id")
                .append(" = ")
                .append(familyId);
        addOrderStatement(query);
        return getDataBySqlQuerySafe(query.toString(), null);
    }
    public List<Film> getValidFilmsByFamiliesAndFilmsIds(List<Long> ids, long familyId) {
        StringBuilder query = buildQueryForListOfFilmsServerId(ids);
        query.append(" AND ")
                .append("server_family_id")
                .append(" = ")
                .append(familyId)
                .append(" AND ")
                .append("deleted")
                .append(" = ")
                .append(0);
        addOrderStatement(query);
        return getDataBySqlQuerySafe(query.toString(), null);
    }

    /**
     * Each filter is joined with AND, so a film must match the server ids, the family, the product
     * type and deleted = 0 all at once.
     */
    public List<Film> getValidFilmsByFamiliesProductTypesAndFilmsIds(List<Long> ids, long familyId, long productTypeId) {

        StringBuilder query = buildQueryForListOfFilmsServerId(ids);
        query.append(" AND ")
                .append("server_family_id")
                .append(" = ")
                .append(familyId)
                .append(" AND ")
                .append("product_type_id")
                .append(" = ")
                .append(productTypeId)
                .append(" AND ")
                .append("deleted")
                .append(" = ")
                .append(0);
        addOrderStatement(query);
        return getDataBySqlQuerySafe(query.toString(), null);
    }

    public List<Film> getValidFilmsByFilmsIdsAndProductType(List<Long> ids, long productTypeId) {
        StringBuilder query = buildQueryForListOfFilmsServerId(ids);
        query.append(" AND ")
                .append("product_type_id")
                .append(" = ")
                .append(productTypeId)
                .append(" AND ")
                .append("deleted")
                .append(" = ")
                .append(0);
        addOrderStatement(query);
        return getDataBySqlQuerySafe(query.toString(), null);
    }

    /**
     * For ids [3, 7, 9] this builds SELECT * FROM table_film WHERE _id IN (3, 7, 9); the comma is
     * skipped after the last element. The builder is returned open so callers can append AND
     * conditions and ORDER BY. A null element throws NullPointerException on longValue.
     */
    private StringBuilder buildQueryForListOfFilmsId(List<Long> ids) {
        StringBuilder sb = new StringBuilder("SELECT * ")
                .append("FROM ")
                .append(TABLE_NAME)
                .append(" WHERE ")
                .append("_id")
                .append(" IN (");
        for (int i = 0, n = ids.size(); i < n; i++) {
            sb.append(ids.get(i).longValue());
            if (i != n - 1) {
                sb.append(", ");
            }
        }
        sb.append(")");
        return sb;
    }

    /**
     * Same shape as buildQueryForListOfFilmsId, but it compares server_id.
     */
    private StringBuilder buildQueryForListOfFilmsServerId(List<Long> ids) {
        StringBuilder sb = new StringBuilder("SELECT * ")
                .append("FROM ")
                .append(TABLE_NAME)
                .append(" WHERE ")
                .append("server_id")
                .append(" IN (");
        for (int i = 0, n = ids.size(); i < n; i++) {
            sb.append(ids.get(i).longValue());
            if (i != n - 1) {
                sb.append(", ");
            }
        }
        sb.append(")");
        return sb;
    }

    /**
     * Despite its name, filmID is compared with server_id. The method returns -1 when the cursor
     * is null or has no row. The return value is read before the inner finally closes the cursor
     * and the outer finally closes the facade.
     */
    public long getServerFamilyIdByFilmId(long filmID) {
        ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            String filter = "server_id" + " = " + filmID;
            Cursor cursor = facade.query("SELECT " + "server_family_id" + " FROM " + getTableName() + " WHERE " + filter, null);
            try {
                return cursor != null && cursor.moveToFirst()
                        ? cursor.getLong(cursor.getColumnIndex("server_family_id"))
                        : -1;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } finally {
            facade.close();
        }
    }

    /**
     * Must be the last thing appended, because any condition added after ORDER BY would make the
     * SQL invalid.
     */
    private void addOrderStatement(StringBuilder query) {
        query.append(" ORDER BY ")
                .append("orderWeight")
                .append(" ASC");
    }

    /**
     * True when any row has orderWeight or product_type_id equal to -1. It loads every matching
     * row just to test whether the list is empty.
     */
    public boolean needToUpdateFilms() {
        return getDataBySqlQuerySafe("SELECT * FROM " + TABLE_NAME + " WHERE " +
                "orderWeight" + " = -1 OR " + "product_type_id" + " = -1", null).size() > 0;
    }

    /**
     * No ASC keyword is given, so SQL's default ascending order applies.
     */
    public List<Film> getValidDataSafe() {
        return getDataBySqlQuerySafe("SELECT * FROM " + TABLE_NAME + " WHERE " + "deleted" + " = 0 ORDER BY " + "orderWeight", null);
    }

    /**
     * Appends ORDER BY itself instead of calling addOrderStatement. A null familyId is written as
     * the text null, and server_family_id = null matches no row in SQL.
     */
    public List<Film> getValidFilmsBy(List<Long> ids, Long familyId) {
        StringBuilder query = buildQueryForListOfFilmsServerId(ids);
        query.append(" AND ")
                .append("server_family_id").append(" = ").append(familyId)
                .append(" AND ")
                .append("deleted")
                .append(" = 0 ORDER BY ")
                .append("orderWeight");

        return getDataBySqlQuerySafe(query.toString(), null);
    }

    public List<Film> getValidFilmsBy(Long familyId) {
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ").append(TABLE_NAME)
                .append(" WHERE ")
                .append("server_family_id").append(" = ").append(familyId)
                .append(" AND ")
                .append("deleted")
                .append(" = 0 ORDER BY ")
                .append("orderWeight");

        return getDataBySqlQuerySafe(query.toString(), null);
    }

    /**
     * Combines two IN lists. For families [1, 2] and films [10] the query becomes ... server_id IN
     * (10) AND server_family_id IN (1, 2) AND deleted = 0 ORDER BY orderWeight.
     */
    public List<Film> getDataBy(List<Long> familiesIds, List<Long> filmsIds) {
        StringBuilder query = buildQueryForListOfFilmsServerId(filmsIds);
        query.append(" AND ")
                .append("server_family_id")
                .append(" IN (");
        for (int i = 0, n = familiesIds.size(); i < n; i++) {
            query.append(familiesIds.get(i).longValue());
            if (i != n - 1) {
                query.append(", ");
            }
        }
        query.append(")");
        query.append(" AND ").append("deleted").append(" = ").append(0);
        query.append(" ORDER BY ").append("orderWeight");
        return getDataBySqlQuerySafe(query.toString(), null);
    }
}
