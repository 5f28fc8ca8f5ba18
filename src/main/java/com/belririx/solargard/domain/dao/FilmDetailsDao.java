/*
 * Queries film detail rows in table_film_details, each linked to a film through film_id and
 * carrying a barcode and a width. Listings skip rows whose deleted flag is set and sort by width.
 * Barcode lookups bind a %barcode% pattern to LIKE, so any detail whose barcode contains the given
 * text matches. getFilmIdForBarcode and filterFilmIdsForDetails read raw cursors through the
 * facade, log failures with L.e, and return -1 or the ids gathered so far instead of throwing.
 */
package com.belririx.solargard.domain.dao;

import android.database.Cursor;

import androidx.annotation.Nullable;

import com.belririx.solargard.database.AbstractTranslateEntityDAO;
import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.domain.vo.FilmDetails;
import com.belririx.solargard.utils.L;

import java.util.ArrayList;
import java.util.List;

public class FilmDetailsDao extends AbstractTranslateEntityDAO<FilmDetails, Long> {
    public static final String TABLE_NAME = "table_film_details";

    @Override
    protected String getDatabaseName() {
        return "solar_gard_db";
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    /**
     * The material column serves as the name column for the base class's translation handling.
     */
    @Override
    protected String getNameColumn() {
        return "material";
    }

    @Override
    protected String getTranslateColumn() {
        return "translates";
    }

    @Override
    protected String getObjectIdentifierColumn() {
        return "_id";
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
    protected FilmDetails newInstance() {
        return new FilmDetails();
    }

    public List<FilmDetails> getValidDetailsSorted() {
        return getDataBySqlQuerySafe("SELECT * FROM " + TABLE_NAME +
                " WHERE " + "deleted" + " = 0" +
                " ORDER BY " + "width", null);
    }

    /**
     * film_id is compared with the value passed as filmServerId, which is written into the SQL
     * text.
     */
    public List<FilmDetails> getValidFilmDetailsSortedForFilm(long filmServerId) {
        return getDataBySqlQuerySafe("SELECT * FROM " + TABLE_NAME +
                " WHERE " + "deleted" + " = 0" +
                " AND " + "film_id" + " = " + filmServerId +
                " ORDER BY " + "width", null);
    }

    /**
     * Returns -1 when no non-deleted detail matches or when any exception is caught. LIMIT 1
     * without ORDER BY means the database decides which matching row supplies the id.
     */
    public synchronized long getFilmIdForBarcode(String barcode) {
        long result = -1;

        String sqlQuery = "SELECT " + "film_id"
                + " FROM " + TABLE_NAME
                + " WHERE " + "barcode" + " LIKE ? "
                + " AND " + "deleted" + " = " + 0 +
                " LIMIT 1";
        ILAPIDBFacade facade = this.getFacade();
        Cursor cursor;
        try {
            facade.open();
            // The % on each side turns the lookup into a contains-match, so 123 matches a barcode
            // of X1234.
            cursor = facade.query(sqlQuery, new String[]{"%" + barcode + "%"});
            if (cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex("film_id");
                result = cursor.getLong(nameIndex);
            }
            cursor.close();
        } catch (Exception e) {
            L.e("Failed to look up film id for barcode: " + e);
        } finally {
            facade.close();
        }

        return result;
    }

    /**
     * Returns the first non-deleted match, or null when there is none, so callers must handle
     * null.
     */
    @Nullable
    public FilmDetails getValidDetailsForBarcode(String barcode) {
        List<FilmDetails> details = getDataBySqlQuerySafe("SELECT * FROM " + TABLE_NAME
                + " WHERE " + "barcode" + " LIKE ? "
                + " AND " + "deleted" + " = " + 0, new String[]{"%" + barcode + "%"});
        if (details.isEmpty()) return null;
        return details.get(0);
    }

    /**
     * Returns the subset of filmsIds that have at least one non-deleted detail row, each listed
     * once because of DISTINCT, in database order rather than input order. For input [4, 5, 6]
     * where only 5 has details, the result is [5].
     */
    public synchronized List<Long> filterFilmIdsForDetails(List<Long> filmsIds) {
        StringBuilder query = new StringBuilder("SELECT DISTINCT ")
                .append("film_id")
                .append(" FROM ")
                .append(TABLE_NAME)
                .append(" WHERE ")
                .append("deleted")
                .append("=").append(0)
                .append(" AND ")
                .append("film_id")
                .append(" IN(");
        for (int i = 0, n = filmsIds.size(); i < n; i++) {
            query.append(filmsIds.get(i));
            if (i != n - 1) {
                query.append(", ");
            }
        }
        query.append(")");
        List<Long> filmIdsWithDetails = new ArrayList<>();
        ILAPIDBFacade dbFacade = getFacade();
        try {
            dbFacade.open();
            Cursor cursor = dbFacade.query(query.toString(), null);
            if (cursor.moveToFirst()) {
                do {
                    int colIndex = cursor.getColumnIndex("film_id");
                    long filmId = cursor.getLong(colIndex);
                    filmIdsWithDetails.add(filmId);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            L.e("Failed to filter film ids for details: " + e);
        } finally {
            dbFacade.close();
        }
        return filmIdsWithDetails;
    }
}
