/*
 * Reads and writes ProductType rows of table_product_types through the inherited translate-aware
 * DAO, configured by the table and column overrides at the end. Its list queries select types not
 * marked deleted, optionally limited to a list of ids or to types flagged as available for product
 * pricing or for film-to-glass. Only the two getValidDataSafe queries sort, by orderWeight
 * ascending. Any row whose orderWeight is -1 makes needToUpdateTypes report true.
 */
package com.belririx.solargard.domain.dao;

import androidx.annotation.NonNull;

import com.belririx.solargard.database.AbstractTranslateEntityDAO;
import com.belririx.solargard.domain.vo.ProductType;

import java.util.List;

public class ProductTypeDAO extends AbstractTranslateEntityDAO<ProductType, Long> {


    public final static String TABLE_NAME = "table_product_types";

    @Override
    protected String[] getSearchConditionArguments(Long id) {
        return new String[] { id.toString() };
    }

    @Override
    protected ProductType newInstance() {
        return new ProductType();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[] { "_id" };
    }


    @Override
    public long saveData(ProductType object) {
        return super.saveData(object);
    }

    public boolean needToUpdateTypes(){
        String query = "SELECT * FROM " + getTableName() + " WHERE " + "orderWeight" + " = -1";
        // True as soon as at least one row still has orderWeight -1, however many there are.
        return getDataBySqlQuerySafe(query, null).size() > 0;
    }

    public ProductType getById(long id) {
        // When no row matches, a freshly constructed ProductType is returned instead of null.
        ProductType productType = new ProductType();
        List<ProductType> list = getDataSafe(id);
        if(list.size() > 0) {
            productType = list.get(0);
        }
        return productType;
    }

    /**
     * Retrieves valid types for the given IDs. Types are sorted in ascending order by sort weight.
     * @param typeIdList a list of type IDs
     * @return list of product types sorted in ascending order by sort weight or empty list
     */
    public List<ProductType> getValidDataSafe(List<Long> typeIdList) {
        String filmTypesQuery = getByIdsQuery(typeIdList);
        // Extends the IN clause from getByIdsQuery; for ids [3, 7] the text becomes "SELECT * FROM
        // table_product_types WHERE _id IN (3, 7) AND deleted = 0 ORDER BY orderWeight".
        String query = filmTypesQuery + " AND " + "deleted" + " = 0 ORDER BY " + "orderWeight";
        return getDataBySqlQuerySafe(query, null);
    }

    public List<ProductType> getValidDataSafe() {
        String query = "SELECT * FROM " + getTableName() + " WHERE "
                + "deleted" + " = 0"
                + " ORDER BY " + "orderWeight";
        return getDataBySqlQuerySafe(query, null);
    }

    public List<ProductType> getValidDataForPricingSafe() {
        // Unlike getValidDataSafe, no ORDER BY is added, so the row order is whatever the database
        // returns.
        String query = "SELECT * FROM " + getTableName() + " WHERE "
                + "deleted" + " = 0"
                + " AND " + "available_for_product_pricing" + " = 1 ";
        return getDataBySqlQuerySafe(query, null);
    }

    public List<ProductType> getValidDataForFilmToGlassSafe() {
        String query = "SELECT * FROM " + getTableName() + " WHERE "
                + "deleted" + " = 0"
                + " AND " + "available_for_film_to_glass" + " = 1 ";
        return getDataBySqlQuerySafe(query, null);
    }

    /**
     * Writes each id's numeric value straight into the SQL text, separated by ", " with no
     * trailing comma; an empty list gives "IN ()", and a null element throws NullPointerException
     * on longValue.
     */
    @NonNull
    private String getByIdsQuery(List<Long> typeIdList) {
        final StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ");
        query.append(TABLE_NAME);
        query.append(" WHERE ");
        query.append("_id");
        query.append(" IN (");

        final int size = typeIdList.size();
        for (int i = 0; i < size; i++) {
            query.append(typeIdList.get(i).longValue());

            if (i != size - 1) {
                query.append(", ");
            }
        }

        query.append(")");
        return query.toString();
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
