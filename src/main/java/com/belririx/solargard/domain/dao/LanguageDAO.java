/*
 * Stores language rows in table_languages keyed by _id, and fetches a chosen set of them sorted by
 * name regardless of letter case.
 */
package com.belririx.solargard.domain.dao;

import com.belririx.solargard.database.AbstractEntityDAO;
import com.belririx.solargard.domain.vo.Language;

import java.util.List;

/**
 * Handles database operations on language rows
 */

public class LanguageDAO extends AbstractEntityDAO<Language, Long> {

    public static final String TABLE_NAME = "table_languages";

    @Override
    protected String getDatabaseName() {
        return "solar_gard_db";
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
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
    protected Language newInstance() {
        return new Language();
    }

    @Override
    public long saveData(Language currentObject) {
        return super.saveData(currentObject);
    }

    /**
     * For ids [2, 5] this builds _id IN (2, 5). COLLATE NOCASE then makes names that differ only
     * in case sort side by side. Ids with no matching row are simply absent from the result.
     */
    public List<Language> getLanguagesByIds(List<Long> languageIds) {
        StringBuilder query = new StringBuilder("SELECT * ")
                .append("FROM ")
                .append(TABLE_NAME)
                .append(" WHERE ")
                .append("_id")
                .append(" IN (");

        for (int i = 0, n = languageIds.size(); i < n; i++) {
            query.append(languageIds.get(i).longValue());

            if (i != n - 1) {
                query.append(", ");
            }
        }

        query.append(") ")
                .append("ORDER BY ")
                .append("name")
                .append(" COLLATE NOCASE ")
                .append("ASC");

        return getDataBySqlQuerySafe(query.toString(), null);
    }

}
