/*
 * Handles Window rows of table_window, each linked to a room through room_id. Single windows are
 * read through the inherited DAO and a room's windows by a room_id query. Deletions go through
 * removeAllFromRoom, which relies on the facade already being open and is wrapped by
 * removeAllFromRoomSafe for one room or by removeAllFromRoomsSafe for many rooms inside one
 * transaction.
 */
package com.belririx.solargard.domain.dao;

import com.belririx.solargard.database.AbstractEntityDAO;
import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;

import java.util.List;

/**
 * DAO for windows.
 */
public class WindowDAO extends AbstractEntityDAO<Window, Long> {

    public static final String TABLE_NAME = "table_window";

    @Override
    protected String[] getSearchConditionArguments(Long id) {
        return new String[]{id.toString()};
    }

    @Override
    protected Window newInstance() {
        return new Window();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    public Window get(long id) {
        // Returns a new Window instead of null when the id is not found.
        Window window = new Window();
        List<Window> list = getDataSafe(id);
        if(list.size() > 0) {
            window = list.get(0);
        }
        return window;
    }

    public synchronized List<Window> getAllByRoomId(long roomId) {
        final String query = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + "room_id" + "=" + roomId;
        return getDataBySqlQuerySafe(query, null);
    }

    public synchronized void removeAllFromRoomsSafe(List<Room> rooms) {
        ILAPIDBFacade db = getFacade();
        try {
            db.open();
            // Every room's deletion shares one transaction; if any call throws,
            // setTransactionSuccesfull is skipped before endTransactions runs.
            db.beginTransactions();
            for (Room room : rooms) {
                removeAllFromRoom(room.getId());
            }
            db.setTransactionSuccesfull();
        } finally {
            db.endTransactions();
            db.close();
        }
    }

    public synchronized void removeAllFromRoomSafe(long roomId) {
        ILAPIDBFacade db = getFacade();
        try {
            db.open();
            removeAllFromRoom(roomId);
        } finally {
            db.close();
        }
    }

    /**
     * Neither opens nor closes the facade, so callers must do that first, as both Safe variants
     * do.
     */
    public synchronized void removeAllFromRoom(long roomId) {
        ILAPIDBFacade db = getFacade();
        String whereClause = "room_id" + "=" + roomId;
        db.delete(getTableName(), whereClause);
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
