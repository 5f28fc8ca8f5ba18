/*
 * Maps the countries table to Country objects through AbstractTranslateEntityDAO. It supplies the
 * table name, the _id key and search condition, and the name, translates and identifier columns
 * that the translating base class reads. getValidData keeps only the rows whose deleted column is
 * 0.
 */
package com.belririx.solargard.domain.dao;

import com.belririx.solargard.database.AbstractTranslateEntityDAO;
import com.belririx.solargard.domain.vo.Country;

import java.util.List;

/**
 * Country entity data access class
 */

public class CountryDao extends AbstractTranslateEntityDAO<Country, Long> {
    public static final String TABLE_NAME = "table_countries";

    private final static String SEARCH_CONDITION = "_id = ?";

    @Override
    protected String[] getSearchConditionArguments(Long modelObjectIdentifier) {
        // The single "?" in SEARCH_CONDITION receives the id as text, e.g. 5L becomes "5"; a null
        // id would throw.
        return new String[] {modelObjectIdentifier.toString()};
    }

    @Override
    protected Country newInstance() {
        return new Country();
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

    @Override
    protected String getObjectIdentifierColumn() {
        return "_id";
    }

    /**
     * Return all countries that are not marked as deleted
     *
     * @return list of valid countries
     */
    public List<Country> getValidData() {
        // Rows with any deleted value other than 0 are excluded; with no ORDER BY, rows come back
        // in whatever order the database returns them.
        return getDataBySqlQuerySafe("SELECT * FROM " + TABLE_NAME + " WHERE " + "deleted" +" = 0", null);
    }
}
