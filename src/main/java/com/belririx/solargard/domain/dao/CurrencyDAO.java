/*
 * Gives currency rows the same translated-entity mapping as the other lookup DAOs: the table name,
 * the _id key, the name and translates columns, and _id as the object identifier.
 * getCurrenciesByIds builds one IN query from a list of ids and returns the matching currencies
 * sorted by name, ignoring letter case.
 */
package com.belririx.solargard.domain.dao;

import com.belririx.solargard.database.AbstractTranslateEntityDAO;
import com.belririx.solargard.domain.vo.Currency;

import java.util.List;

public class CurrencyDAO extends AbstractTranslateEntityDAO<Currency, Long> {

    public static final String TABLE_NAME = "table_currencies";

    private final static String SEARCH_CONDITION = "_id = ?";

    @Override
    protected String[] getSearchConditionArguments(Long modelObjectIdentifier) {
        return new String[] {modelObjectIdentifier.toString()};
    }

    @Override
    protected Currency newInstance() {
        return new Currency();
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


    @Override
    public long saveData(Currency object) {
       // Only delegates to the base class and returns its long result unchanged.
       return super.saveData(object);
    }

    /**
     * Get currencies list by list of ids
     * @param idsList list of currencies ids
     * @return currencies by passed ids
     */
    public List<Currency> getCurrenciesByIds(List<Long> idsList) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ");
        sb.append(TABLE_NAME).append(" WHERE ");
        sb.append("_id").append(" IN (");

        int size = idsList.size();
        // Separates ids with ", " and adds no trailing comma, so [3, 8, 11] yields "_id IN (3, 8,
        // 11)"; an empty list yields "_id IN ()".
        for (int i = 0; i < size;i++) {
            sb.append(idsList.get(i));
            if (i != size - 1) {
                sb.append(", ");
            }
        }
        //order by name
        sb.append(") ORDER BY ").append("name").append(" COLLATE NOCASE ASC");
        // Ids missing from the table simply produce no row, and an id repeated in the list still
        // matches its row only once. COLLATE NOCASE sorts "euro" and "Euro" as equal.
        return getDataBySqlQuerySafe(sb.toString(), null);
    }
}
