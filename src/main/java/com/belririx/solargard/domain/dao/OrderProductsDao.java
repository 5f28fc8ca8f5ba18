/*
 * Reads and deletes the product rows of one order in table_order_products, matching order_id
 * through a bound ? argument.
 */
package com.belririx.solargard.domain.dao;

import com.belririx.solargard.database.AbstractEntityDAO;
import com.belririx.solargard.domain.vo.OrderProduct;

import java.util.List;

public class OrderProductsDao extends AbstractEntityDAO<OrderProduct, Long> {
    public static final String TABLE_NAME = "table_order_products";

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
    protected OrderProduct newInstance() {
        return new OrderProduct();
    }

    /**
     * String.valueOf binds a null orderId as the text null rather than throwing.
     */
    public List<OrderProduct> getProductsFor(Long orderId) {
        return getDataBySqlQuerySafe("SELECT * FROM " + TABLE_NAME + " WHERE " + "order_id" + " = ? ", new String[]{String.valueOf(orderId)});
    }

    /**
     * Removes all product rows of the order in one call, using the same order_id condition as
     * getProductsFor.
     */
    public void deleteProductsByOrderId(long orderId) {
        deleteDataSafe("order_id" + " = ? ", new String[]{String.valueOf(orderId)});
    }

}
