/*
 * Reads and writes Region rows of table_regions through the inherited translate-aware DAO. The
 * phone regexp, zip regexp and phone hint for a region come from SQL strings held as string
 * resources, each run with the region id as its only bound argument and reduced to the first value
 * of one named column. Other queries report whether a region has states and list all regions
 * sorted by name regardless of letter case.
 */
package com.belririx.solargard.domain.dao;

import android.database.Cursor;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.database.AbstractEntityDAO;
import com.belririx.solargard.database.AbstractTranslateEntityDAO;
import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.domain.vo.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for regions.
 */
public class RegionDAO extends AbstractTranslateEntityDAO<Region, Long> {


    public final static String TABLE_NAME = "table_regions";

    @Override
    protected String[] getSearchConditionArguments(Long id) {
        return new String[] { id.toString() };
    }

    @Override
    protected Region newInstance() {
        return new Region();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[] { "_id" };
    }

    @Override
    public long saveData(Region object) {
        return super.saveData(object);
    }

    public String getRegionPhoneRegexpById(long region_id) {
        return getValueById(region_id, R.string.get_phone_regexp_by_region_id, "phone_regexp");
    }

    public String getZipRegexpById(long region_id) {
        return getValueById(region_id, R.string.get_zip_regexp_by_region_id, "zip_regexp");
    }

    public String getRegionPhoneHintById(long region_id) {
        return getValueById(region_id, R.string.get_phone_hint_by_region_id, "phone_hint");
    }

    private String getValueById(long regionId, int sqlId, String columnName) {
        // The SQL text is fetched by resource id through getSqlQuery and receives the region id as
        // its single bound argument.
        String query = getSqlQuery(sqlId);
        List<String> phoneRegexpList = getColumDataBySqlQuery(query, columnName, regionId);
        // A null list and a result with no rows both give an empty string rather than null.
        if (phoneRegexpList == null || phoneRegexpList.isEmpty()) {
            return "";
        }
        return phoneRegexpList.get(0);
    }

    /**
     * Opens the facade, reads every row's columnName value as a string in cursor order, then
     * closes the cursor and the facade.
     */
    private synchronized List<String> getColumDataBySqlQuery(final String sql, String columnName, long regionId) {
        List<String> list = new ArrayList<>();
        ILAPIDBFacade db = getFacade();
        db.open();
        Cursor c = db.query(sql, new String[] { String.valueOf(regionId) });
        int index = c.getColumnIndex(columnName);
        // moveToFirst starts the loop and moveToNext advances it; both return false past the last
        // row, so an empty result adds nothing.
        for (boolean res = c.moveToFirst(); res; res = c.moveToNext()) {
            list.add(c.getString(index));
        }
        if (c != null) {
            c.close();
        }
        db.close();
        return list;
    }

    public synchronized boolean hasRegionStatesById(long region_id) {
        ILAPIDBFacade facade = getFacade();
        Cursor cursor = null;
        try {
            facade.open();
            cursor = facade.query("SELECT " + "has_states" + " FROM " + getTableName() + " WHERE " + "_id" + " = " + region_id, null);
            // has_states is stored as an integer and converted by getBoolFromInt; a region id with
            // no row reads as false.
            if (cursor != null && cursor.moveToFirst()) {
                return AbstractEntityDAO.getBoolFromInt(cursor.getInt(cursor.getColumnIndex("has_states")));
            } else {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            facade.close();
        }
    }

    public List<Region> getAllSorted() {
        // COLLATE NOCASE makes "alpha" and "Alpha" compare equal, so names sort ignoring ASCII
        // letter case.
        String query = "SELECT * FROM " + getTableName()
                + " ORDER BY " + "name" + " COLLATE NOCASE ASC";
        return getDataBySqlQuerySafe(query, null);
    }

    @Override
    protected String getDatabaseName() {
        return "solar_gard_db";
    }

    @Override
    protected String getNameColumn() {
        return "name";
    }

    @Override
    protected String getObjectIdentifierColumn() {
        return "_id";
    }

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getTranslateColumn() {
        return "translates";
    }
}
