/*
 * Stores WindowStatus rows of table_window_statuses, located by the combination of region_id,
 * film_server_id and window_type_id. saveOrUpdateWindowStatus writes a status for that
 * combination, replacing only the status column when a row exists and inserting a full row
 * otherwise. getData reads the statuses of one region and window type for a list of films.
 */
package com.belririx.solargard.domain.dao;

import android.content.ContentValues;

import com.belririx.solargard.database.AbstractEntityDAO;
import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.WindowStatus;

import java.util.List;

/**
 * DAO for window statuses.
 */
public class WindowStatusDAO extends AbstractEntityDAO<WindowStatus, Long> {

    public static final String TABLE_NAME = "table_window_statuses";

    @Override
    protected String[] getSearchConditionArguments(Long id) {
        return new String[]{id.toString()};
    }

    @Override
    protected WindowStatus newInstance() {
        return new WindowStatus();
    }


    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    @Override
    public long saveData(WindowStatus object) {
        return super.saveData(object);
    }

    public synchronized void saveOrUpdateWindowStatus(WindowStatus windowStatus) {
        ILAPIDBFacade facade = getFacade();

        // The three ids are written as numbers into one where clause, which serves both the
        // existence check and the update, so both steps target the same rows.
        String query = "region_id" + " = " + windowStatus.getRegionId() + " and " + "film_server_id" + " = " + windowStatus.getFilmServerId() + " and " + "window_type_id" + " = " + windowStatus.getWindowTypeId();
        if (facade.containsRecord(getTableName(), query, null, null)) {
            ContentValues values = new ContentValues();
            values.put("status", windowStatus.getStatus());
            // An existing row keeps its other columns; only status is replaced.
            facade.update(getTableName(), query, null, values);
        } else {
            facade.save(getTableName(), windowStatus.getContentValues());
        }
    }

    public List<WindowStatus> getData(long regionId, long windowTypeId, List<Film> films){
        final StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ");
        query.append(WindowStatusDAO.TABLE_NAME);
        query.append(" WHERE ");
        query.append("region_id");
        query.append(" = ");
        query.append(regionId);

        query.append(" AND ");
        query.append("window_type_id");
        query.append(" = ");
        query.append(windowTypeId);

        query.append(" AND ");
        query.append("film_server_id");
        query.append(" IN (");

        // Each film contributes its server id, separated by ", "; films with server ids 12 and 30
        // end the clause with "film_server_id IN (12, 30)", and an empty film list leaves "IN ()".
        final int size = films.size();
        for (int i = 0; i < size; i++){
            query.append(films.get(i).getServerId());

            if (i != size - 1) {
                query.append(", ");
            }
        }

        query.append(')');

        return getDataBySqlQuerySafe(query.toString(), null);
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
