/*
 * Supplies the table, database, key column and "_id = ?" lookup that the inherited
 * AbstractEntityDAO uses to read and write Order rows, and creates blank Order objects for it to
 * fill.
 */
package com.belririx.solargard.domain.dao;

import com.belririx.solargard.database.AbstractEntityDAO;
import com.belririx.solargard.domain.vo.Order;

/**
 * DAO for orders.
 */
public class OrdersDao extends AbstractEntityDAO<Order, Long> {

    public static final String TABLE_NAME = "table_orders";

    @Override
    protected String[] getSearchConditionArguments(Long id) {
        // The id must be non-null, since toString on null throws; its decimal text is bound to the
        // single placeholder in getSearchCondition.
        return new String[]{id.toString()};
    }

    @Override
    protected Order newInstance() {
        return new Order();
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
        return "_id = ?";
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
}
