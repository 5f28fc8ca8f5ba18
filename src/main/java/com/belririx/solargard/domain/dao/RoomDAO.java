/*
 * Handles Room rows of table_room, each linked to a project through project_id. Beyond single
 * lookups via the inherited DAO, it lists, counts and deletes a project's rooms, writing the
 * project id directly into the SQL text as a number. The count and delete methods open the facade
 * themselves and close it in finally.
 */
package com.belririx.solargard.domain.dao;

import android.database.Cursor;

import com.belririx.solargard.database.AbstractEntityDAO;
import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.domain.vo.Room;

import java.util.List;

/**
 * DAO for rooms.
 */
public class RoomDAO extends AbstractEntityDAO<Room, Long> {

    public static final String TABLE_NAME = "table_room";

    @Override
    protected String[] getSearchConditionArguments(Long id) {
        return new String[]{id.toString()};
    }

    @Override
    protected Room newInstance() {
        return new Room();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    public Room get(long id) {
        // A new Room is returned when no row has this id, so callers get an object rather than
        // null.
        Room room = new Room();
        List<Room> list = getDataSafe(Long.valueOf(id));
        if (list.size() > 0) {
            room = list.get(0);
        }
        return room;
    }

    public List<Room> getAllByProjectId(long projectId) {
        final String query = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + "project_id" + "=" + projectId;
        return getDataBySqlQuerySafe(query, null);
    }

    public synchronized int getCountForProject(long projectId) {
        ILAPIDBFacade db = getFacade();
        try {
            db.open();
            int result = 0;
            // COUNT(*) is aliased as room_count so the value can be read by column name; a project
            // with no rooms yields 0.
            String query = "SELECT COUNT(*) AS "
                    + "room_count"
                    + " FROM " + getTableName()
                    + " WHERE " + "project_id"
                    + "=" + projectId;
            Cursor c = db.query(query, null);
            if (c.moveToFirst()) {
                result = c.getInt(c.getColumnIndex("room_count"));
            }
            c.close();
            return result;
        } finally {
            db.close();
        }
    }

    public synchronized void removeAllFromProjectSafe(long projectId) {
        ILAPIDBFacade db = getFacade();
        try {
            db.open();
            // This where clause deletes every room of the project in one call.
            String query = "project_id" + "=" + projectId;
            db.delete(getTableName(), query);
        } finally {
            db.close();
        }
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
