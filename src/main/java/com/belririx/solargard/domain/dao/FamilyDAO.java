package com.belririx.solargard.domain.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.belririx.solargard.database.AbstractTranslateEntityDAO;
import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.utils.L;

import java.util.ArrayList;
import java.util.List;

public class FamilyDAO extends AbstractTranslateEntityDAO<Family, Long> {

    public static final String TABLE_NAME = "table_family";
    private final static String SEARCH_CONDITION = "_id = ?";


    @Override
    protected String[] getSearchConditionArguments(Long modelObjectIdentifier) {
        return new String[] {modelObjectIdentifier.toString()};
    }

    @Override
    protected Family newInstance() {
        Family family = new Family();
        return family;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    @Override
    protected String getDatabaseName() {
        return "solar_gard_db";
    }

    @Override
    protected String getSearchCondition() {
        return SEARCH_CONDITION;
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
     * Translations for families are keyed by server_id, not by the local _id.
     */
    @Override
    protected String getObjectIdentifierColumn() {
        return "server_id";
    }

    /**
     * Returns true while any family still has -1 in server_id or orderWeight. Either condition
     * alone is enough to trigger an update.
     */
    public boolean needToUpdateFamilies() {
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + "server_id" + " = -1";
        List<Family> familiesWithoutServerId = getDataBySqlQuerySafe(query, null);

        String queryForOrderWeight = "SELECT * FROM " + TABLE_NAME + " WHERE " + "orderWeight" + " = -1";
        List<Family> familyWithoutOrderWeight = getDataBySqlQuerySafe(queryForOrderWeight, null);

        return (familiesWithoutServerId.size() > 0 || familyWithoutOrderWeight.size() > 0);
    }

    /**
     * Save or update family with language pack
     *
     * @param object family with its translates
     * @return id of updated family, or -1 if the family was inserted
     */
    public synchronized long saveOrUpdateFamilyWithTranslates(Family object) {
        long result = -1;
        ILAPIDBFacade facade = getFacade();
        String whereClause = "server_id" + " = " + object.getServerId();
        if(facade.containsRecord(TABLE_NAME, whereClause, null, null)) {
            ContentValues contentValues = object.getContentValues();

            facade.update(TABLE_NAME, whereClause, null, contentValues);

            String selectQuery = "SELECT _id FROM " + TABLE_NAME + " WHERE " + whereClause;
            Cursor cursor = facade.query(selectQuery, null);
            if (cursor.moveToFirst()) {
                result = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            if (cursor!=null){
                cursor.close();
            }
        } else {
            facade.save(TABLE_NAME, object.getContentValues());
        }
        return result;
    }

    /**
     * Matches by name. An existing row gets only server_id and orderWeight, and its other columns
     * are left unchanged. With no match, the whole family is inserted.
     */
    public void mergeOld(Family object) {
        ILAPIDBFacade facade = getFacade();
        // quotes inside the name are doubled to keep the SQL literal intact
        String whereClause = "name" + " = '" + String.valueOf(object.getName()).replace("'", "''") + "'";
        if(facade.containsRecord(TABLE_NAME, whereClause, null, null)) {
            ContentValues cv = new ContentValues();
            cv.put("server_id", object.getServerId());
            cv.put("orderWeight", object.getOrder());

            facade.update(TABLE_NAME, whereClause, null, cv);
        } else {
            saveData(object);
            L.d("Saving family: name = " + object.getName() + ", translate = " + object.getTranslateJsonObject().toString());
        }
    }

    /**
     * Save family info
     *
     * @param object family object to be saved
     * @return id of inserted family
     */
    @Override
    public long saveData(Family object) {
        return super.saveData(object);
    }

    @Override
    public synchronized int deleteAll() {
        // The whole delete runs inside one transaction. It is marked successful in finally, so
        // whatever super.deleteAll removed before an exception is still committed.
        ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            facade.beginTransactions();
            return super.deleteAll();
        } finally {
            facade.setTransactionSuccesfull();
            facade.endTransactions();
            facade.close();
        }
    }

    /**
     * The ids are server_ids. Deleted families are included, and results are sorted by
     * orderWeight.
     */
    public synchronized List<Family> getDataByIds(List<Long> idsList) {
        String query = getFamiliesByIdsQuery(idsList);
        query += " ORDER BY " + "orderWeight";
        return getDataBySqlQuerySafe(query, null);
    }

    public synchronized List<Family> getValidDataByIds(List<Long> idsList) {
        String query = getFamiliesByIdsQuery(idsList);
        // Appended after the closing bracket of IN, so the AND also restricts the whole IN match.
        query += " AND " + "deleted" + " = " + 0 + " ORDER BY " + "orderWeight";
        return getDataBySqlQuerySafe(query, null);
    }

    /**
     * For [4, 9] this builds "SELECT * FROM table_family WHERE server_id IN (4, 9)", and callers
     * append AND and ORDER BY. An empty list gives "IN ()", which matches no rows in SQLite.
     */
    private synchronized String getFamiliesByIdsQuery(List<Long> idsList) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ");
        sb.append(TABLE_NAME).append(" WHERE ");
        sb.append("server_id").append(" IN (");

        int size = idsList.size();
        for (int i = 0; i < size;i++) {
            sb.append(idsList.get(i));
            if (i != size - 1) {
                sb.append(", ");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Extract valid families which contain valid films with provided server ids
     */

    public List<Family> getValidFamiliesByFilmsIds(List<Long> filmsIdsList) {
        // Films are looked up by server id. Their family ids are collected once each, and the
        // final order comes from orderWeight.
        FilmDAO filmDAO = new FilmDAO();
        List<Film> films = filmDAO.getValidFilmsByServerId(filmsIdsList);

        List<Long> familiesIdsFromFilms = new ArrayList<>();
        for (Film film: films) {
            long servFamId = film.getServerFamilyId();
            if (!familiesIdsFromFilms.contains(servFamId)) {
                familiesIdsFromFilms.add(servFamId);
            }
        }

        //and return families by ids
        return getValidDataByIds(familiesIdsFromFilms);
    }

    /**
     * Extract valid families which contain valid films with provided ids
     * and of provided product type
     */
    public List<Family> getValidFamiliesByFilmsIdsAndProductType(List<Long> filmsIdsList, long productTypeId) {
        FilmDAO filmDAO = new FilmDAO();
        // Unlike the method above, films here are looked up with getValidFilmsById. Families are
        // still matched by each film's server family id.
        List<Film> films = filmDAO.getValidFilmsById(filmsIdsList);

        List<Long> familiesIdsFromFilms = new ArrayList<>();
        for (Film film: films) {
            long servFamId = film.getServerFamilyId();
            // The product type filter is tested on each film, not on the family.
            if (!familiesIdsFromFilms.contains(servFamId) && film.getProductTypeId() == productTypeId) {
                familiesIdsFromFilms.add(servFamId);
            }
        }

        //and return families by ids
        return getValidDataByIds(familiesIdsFromFilms);
    }


    /**
     * Extract valid (not deleted) families from DB
     * @return list of valid families
     */
    public List<Family> getValidDataSafe(){
        // Sorted ascending by orderWeight, so families still at -1 come before any with a
        // non-negative weight.
        return getDataBySqlQuerySafe("SELECT * FROM " + TABLE_NAME + " WHERE " + "deleted" +" = 0 ORDER BY " + "orderWeight", null);
    }

    /**
     * Extract valid families by product types
     * @param productTypeId product type by which families will be filtered
     * @return list of filtered families
     */
    public List<Family> getValidDataByProductTypeSafe(long productTypeId){
        return getDataBySqlQuerySafe("SELECT * FROM " + TABLE_NAME + " WHERE " + "deleted" +" = 0 " +
                "AND " + "product_type_id" + " = " + productTypeId + " ORDER BY " + "orderWeight", null);
    }

    /**
     * Get valid families by its ids, and filter them by product type id
     * @param familiesSetIds ids of families which should be found
     * @param productType product type by which families will be filtered
     * @return list of families that belongs to specified family ids and have passed filter params(type)
     * Note: Invalid families won't be returned
     */
    public List<Family> getValidFamiliesBy(List<Long> familiesSetIds, Long productType) {
        String query = getFamiliesByIdsQuery(familiesSetIds);
        query += " AND " + "deleted" + " = 0 AND " + "product_type_id" + " = " + productType + " ORDER BY " + "orderWeight";
        return getDataBySqlQuerySafe(query, null);
    }

    /**
     * Get ids of families from set of family ids filtered by product type, only for valid families
     * @param familiesSetIds ids of families which should be filtered
     * @param productTypeId product type by which families will be filtered
     * @return list of filtered families server ids
     * Note: Invalid families won't be returned
     */
    public synchronized List<Long> getValidFamiliesIdsFor(List<Long> familiesSetIds, long productTypeId) {
        // Builds the same IN list as getFamiliesByIdsQuery but selects only server_id. For [4, 9]
        // with type 2, only non-deleted rows of type 2 among ids 4 and 9 are returned.
        StringBuilder nativeQueryBld = new StringBuilder("SELECT " + "server_id" + " FROM " + TABLE_NAME);
        nativeQueryBld.append(" WHERE " + "server_id" + " IN(");
        //append family ids
        int size = familiesSetIds.size();
        for (int i = 0; i < size;i++) {
            nativeQueryBld.append(familiesSetIds.get(i));
            if (i != size - 1) {
                nativeQueryBld.append(", ");
            }
        }
        nativeQueryBld.append(")");

      nativeQueryBld.append(" AND " + "product_type_id" + " = " + productTypeId + " AND " + "deleted" + " = 0 ORDER BY " + "orderWeight" )  ;

        List<Long> result = new ArrayList<>();

        ILAPIDBFacade facade = getFacade();
        // open() is called before the try, so if it throws, close() is not reached.
        facade.open();
        try {
            Cursor cursor = facade.query(nativeQueryBld.toString(), null);
            int serverIdIndex = cursor.getColumnIndex("server_id");
            // An empty result leaves the returned list empty.
            if (cursor.moveToFirst()) {
                do {
                    result.add(cursor.getLong(serverIdIndex));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            facade.close();
        }

        return result;
    }

}
