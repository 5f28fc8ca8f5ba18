/*
 * Maps WindowType objects to the table_window_types table in solar_gard_db by giving the base DAO
 * its table, key, name and translation columns and a single-key lookup condition, which
 * getSearchConditionArguments fills with the id's decimal text.
 */
package com.belririx.solargard.domain.dao;

import com.belririx.solargard.database.AbstractTranslateEntityDAO;
import com.belririx.solargard.domain.vo.WindowType;

public class WindowTypeDAO extends AbstractTranslateEntityDAO<WindowType, Long> {

    public static final String TABLE_NAME = "table_window_types";

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        // Supplies the value for the one placeholder in getSearchCondition; a null id throws
        // NullPointerException here.
        return new String[]{theId.toString()};
    }

    @Override
    protected WindowType newInstance() {
        return new WindowType();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[] {"_id"};
    }

    @Override
    public long saveData(WindowType theObject) {
        // Passes straight to the base class and returns its result unchanged.
        return super.saveData(theObject);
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
