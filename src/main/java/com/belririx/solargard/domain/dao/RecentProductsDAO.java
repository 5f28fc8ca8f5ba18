/*
 * Gives access to table_recent_products, with both readers ordering rows by last_searched, most
 * recent first. getAllSorted returns whole RecentProduct objects through the inherited query
 * helper, while getRecentFilmIdsSorted reads only the film_id column directly from a facade cursor
 * and closes both cursor and facade itself.
 */
package com.belririx.solargard.domain.dao;

import android.database.Cursor;

import com.belririx.solargard.database.AbstractEntityDAO;
import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.domain.vo.RecentProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for recent products.
 */
public class RecentProductsDAO extends AbstractEntityDAO<RecentProduct, Long> {

    public static final String TABLE_NAME = "table_recent_products";

    @Override
    protected String[] getSearchConditionArguments(Long id) {
        return new String[]{id.toString()};
    }

    @Override
    protected RecentProduct newInstance() {
        return new RecentProduct();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    public List<RecentProduct> getAllSorted() {
        final String query = "SELECT * FROM " + TABLE_NAME
                + " ORDER BY " + "last_searched" + " DESC";
        return getDataBySqlQuerySafe(query, null);
    }

    public synchronized ArrayList<Long> getRecentFilmIdsSorted() {
        // The list is created before the try, so ids gathered before an exception are still
        // returned; an empty table or an early failure yields an empty list, not null.
        final ArrayList<Long> ids = new ArrayList<>();
        final ILAPIDBFacade db = getFacade();
        try {
            db.open();

            final String query = "SELECT " + "film_id"
                    + " FROM " + RecentProductsDAO.TABLE_NAME
                    + " ORDER BY " + "last_searched" + " DESC";

            final Cursor cursor = db.query(query, null);

            try {
                // moveToFirst is false on an empty result, so the do/while body runs only when at
                // least one row exists.
                if (cursor.moveToFirst()) {
                    do {
                        ids.add(cursor.getLong(cursor.getColumnIndex("film_id")));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            // Read failures yield the ids collected so far
        } finally {
            db.close();
        }
        return ids;
    }

    @Override
    protected String getDatabaseName() {
        return "solar_gard_db";
    }

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
}
