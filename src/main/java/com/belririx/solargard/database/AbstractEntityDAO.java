package com.belririx.solargard.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.LinkedList;
import java.util.List;

/**
 * Methods ending in Safe open the facade, do the work and close it in finally. The other methods
 * assume the caller already has it open, for example from inside a Safe method. synchronized locks
 * only this DAO instance, not other DAOs on the same facade.
 */
public abstract class AbstractEntityDAO<ClassToSave extends AbstractEntity<ClassId>, ClassId> {

    protected ILAPIDBFacade getFacade() {
        return LAPIDBRegister.getInstance().lookup(getDatabaseName());
    }

    /**
     * True when the table has no rows. The cursor and the facade are closed even if the query
     * throws.
     */
    public synchronized boolean isEmptySafe() {
        ILAPIDBFacade databaseFacade = getFacade();
        Cursor cursor = null;
        boolean result;
        try {
            databaseFacade.open();
            cursor = databaseFacade.getAllRecords(getTableName(), null, null, null);
            // moveToFirst returns false on an empty cursor.
            result = !cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            databaseFacade.close();
        }

        return result;
    }

    /**
     * Does not open the facade. The row is matched by getSearchCondition with the element's id.
     */
    public boolean containsData(ClassToSave element) {
        ILAPIDBFacade databaseFacade = getFacade();
        return databaseFacade.containsRecord(
                getTableName(),
                getSearchCondition(),
                getSearchConditionArguments(element.getId()),
                getKeyColumns());
    }

    public int deleteData(ClassId id) {
        return getFacade().delete(getTableName(), getSearchCondition(), getSearchConditionArguments(id));
    }

    public int deleteDataSafe(ClassId id) {
        ILAPIDBFacade databaseFacade = getFacade();
        try {
            databaseFacade.open();
            return databaseFacade.delete(getTableName(), getSearchCondition(), getSearchConditionArguments(id));
        } finally {
            databaseFacade.close();
        }
    }

    /**
     * A null selection deletes every row; returns the number of rows deleted.
     */
    public int deleteAll() {
        return getFacade().delete(getTableName(), null, null);
    }

    public int deleteAllSafe() {
        ILAPIDBFacade databaseFacade = getFacade();
        try {
            databaseFacade.open();
            return databaseFacade.delete(getTableName(), null, null);
        } finally {
            databaseFacade.close();
        }
    }

    /**
     * The selection is a WHERE clause without the keyword; selectionArgs fill its ? placeholders
     * in order.
     */
    public synchronized List<ClassToSave> getDataSafe(String selection, String[] selectionArgs) {
        ILAPIDBFacade databaseFacade = getFacade();
        try {
            databaseFacade.open();
            return getData(selection, selectionArgs);
        } finally {
            databaseFacade.close();
        }
    }

    public synchronized List<ClassToSave> getDataSafe(ClassId id) {
        return getDataSafe(getSearchCondition(), getSearchConditionArguments(id));
    }

    public List<ClassToSave> getData(String selection, String[] selectionArgs) {
        List<ClassToSave> result = new LinkedList<ClassToSave>();
        Cursor cursor = getFacade().getAllRecords(getTableName(), null, selection, selectionArgs);
        // Visits every row; initialize reads the row the cursor currently points at. Returns an
        // empty list when nothing matches.
        for (boolean hasNext = cursor.moveToFirst(); hasNext; hasNext = cursor.moveToNext()) {
            ClassToSave item = newInstance();
            item.initialize(cursor);
            result.add(item);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * orderValue is used as the ORDER BY clause, for example "name ASC".
     */
    public synchronized List<ClassToSave> getDataOrder(String selection, String[] selectionArgs, String orderValue) {
        List<ClassToSave> result = new LinkedList<ClassToSave>();
        Cursor cursor = getFacade().getAllRecords(getTableName(), null, selection, selectionArgs, orderValue);
        for (boolean hasNext = cursor.moveToFirst(); hasNext; hasNext = cursor.moveToNext()) {
            ClassToSave item = newInstance();
            item.initialize(cursor);
            result.add(item);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Raw SQL. The result columns must include everything initialize reads.
     */
    public synchronized List<ClassToSave> getDataBySqlQuery(String sqlQuery, String[] queryParameters) {
        List<ClassToSave> result = new LinkedList<ClassToSave>();
        Cursor cursor = getFacade().query(sqlQuery, queryParameters);
        for (boolean hasNext = cursor.moveToFirst(); hasNext; hasNext = cursor.moveToNext()) {
            ClassToSave item = newInstance();
            item.initialize(cursor);
            result.add(item);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    public synchronized List<ClassToSave> getDataBySqlQuerySafe(String sqlQuery, String[] queryParameters) {
        ILAPIDBFacade databaseFacade = getFacade();
        try {
            databaseFacade.open();
            return getDataBySqlQuery(sqlQuery, queryParameters);
        } finally {
            databaseFacade.close();
        }
    }

    public synchronized List<ClassToSave> getData(ClassId id) {
        return getData(getSearchCondition(), getSearchConditionArguments(id));
    }

    public synchronized List<ClassToSave> getAllSafe() {
        ILAPIDBFacade databaseFacade = getFacade();
        try {
            databaseFacade.open();
            return getAll();
        } finally {
            databaseFacade.close();
        }
    }

    public synchronized List<ClassToSave> getAllSafeOrder(String orderValue) {
        ILAPIDBFacade databaseFacade = getFacade();
        try {
            databaseFacade.open();
            return getAllOrder(orderValue);
        } finally {
            databaseFacade.close();
        }
    }

    public synchronized List<ClassToSave> getAll() {
        return getData(null, null);
    }

    public synchronized List<ClassToSave> getAllOrder(String orderValue) {
        return getDataOrder(null, null, orderValue);
    }

    public synchronized void saveDataSafe(List<ClassToSave> dataList) {
        ILAPIDBFacade databaseFacade = getFacade();
        try {
            databaseFacade.open();
            saveData(dataList);
        } finally {
            databaseFacade.close();
        }
    }

    public synchronized void saveData(List<ClassToSave> dataList) {
        for (ClassToSave item : dataList) {
            saveData(item);
        }
    }

    public synchronized void saveOrUpdateData(List<ClassToSave> dataList) {
        for (ClassToSave item : dataList) {
            saveOrUpdate(item);
        }
    }

    public synchronized void saveOrUpdateDataSafe(List<ClassToSave> dataList) {
        ILAPIDBFacade databaseFacade = getFacade();
        try {
            databaseFacade.open();
            saveOrUpdateData(dataList);
        } finally {
            databaseFacade.close();
        }
    }

    public synchronized void saveOrUpdateSafe(ClassToSave entity) {
        ILAPIDBFacade databaseFacade = getFacade();
        try {
            databaseFacade.open();
            saveOrUpdate(entity);
        } finally {
            databaseFacade.close();
        }
    }

    public synchronized long saveDataSafe(ClassToSave item) {
        ILAPIDBFacade databaseFacade = getFacade();
        try {
            databaseFacade.open();
            return saveData(item);
        } finally {
            databaseFacade.close();
        }
    }

    public synchronized long updateDataSafe(ClassToSave item) {
        ILAPIDBFacade databaseFacade = getFacade();
        try {
            databaseFacade.open();
            return updateData(item);
        } finally {
            databaseFacade.close();
        }
    }

    public synchronized void deleteDataSafe(String selection, String[] selectionArgs) {
        ILAPIDBFacade databaseFacade = getFacade();
        try {
            databaseFacade.open();
            deleteData(selection, selectionArgs);
        } finally {
            databaseFacade.close();
        }
    }

    /**
     * Insert when no row matches the id, otherwise update by id. These are two queries, guarded
     * only by this DAO's lock.
     */
    public synchronized void saveOrUpdate(ClassToSave item) {
        if (!containsData(item)) {
            saveData(item);
        } else {
            updateData(item);
        }
    }

    /**
     * A null item is rejected before getContentValues is called. Returns the facade's save result.
     */
    protected synchronized long saveData(ClassToSave item) {
        if (item == null) {
            throw new IllegalArgumentException("Object can't be null");
        }
        ContentValues contentValues = item.getContentValues();
        return getFacade().save(getTableName(), contentValues);
    }

    /**
     * Updates every row matching the item's id with all of its content values; returns the number
     * of rows changed.
     */
    protected synchronized int updateData(ClassToSave item) {
        if (item == null) {
            throw new IllegalArgumentException("Object can't be null");
        }
        ContentValues contentValues = item.getContentValues();
        return getFacade().update(
                getTableName(),
                getSearchCondition(),
                getSearchConditionArguments(item.getId()),
                contentValues);
    }

    /**
     * Unlike deleteData(ClassId), this version returns no count.
     */
    protected void deleteData(String selection, String[] selectionArgs) {
        getFacade().delete(getTableName(), selection, selectionArgs);
    }

    protected String getSqlQuery(int queryId) {
        return getFacade().getQuery(queryId);
    }

    public void clearData() {
        getFacade().clearTable(getTableName());
    }

    /**
     * Any value of 1 or more is true; 0 and negatives are false. For example, 2 gives true and -1
     * gives false.
     */
    public static boolean getBoolFromInt(int value) {
        return value >= 1;
    }

    public static int getIntFromBool(boolean value) {
        return value ? 1 : 0;
    }

    // newInstance method returns new instance of entity
    protected abstract ClassToSave newInstance();

    // 'getSearchCondition' method return search condition as SQL parameters string
    protected abstract String getSearchCondition();

    protected abstract String getDatabaseName();

    protected abstract String getTableName();

    protected abstract String[] getSearchConditionArguments(ClassId id);

    protected abstract String[] getKeyColumns();
}
