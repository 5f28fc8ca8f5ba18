/*
 * Row model linking an order to a film with an amount and a details id. getContentValues writes
 * the four data columns for the database, and initialize reads them back from a Cursor by column
 * name.
 */
package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;

import com.belririx.solargard.database.AbstractEntity;

public class OrderProduct extends AbstractEntity<Long> {
	public static final String COLUMN_ID = "_id";
    public static final String COLUMN_ORDER_ID = "order_id";
    public static final String COLUMN_FILM_ID = "film_id";
    public static final String COLUMN_AMOUNT = "amount";
    public static final String COLUMN_DETAILS_ID = "details_id";

    public long order_id;
    public long film_id;
    public int amount;
    public long details_id;

    public OrderProduct() {
        id = 0L;
    }
    
    /**
     * Calls this() first so id starts at 0L before the fields are set.
     */
    public OrderProduct(long order_id, long film_id, int amount, long details_id) {
        this();
        this.order_id = order_id;
        this.film_id = film_id;
        this.amount = amount;
        this.details_id = details_id;
    }
    
    /**
     * COLUMN_ID is not put, so the row id is never part of these values.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ORDER_ID, order_id);
        values.put(COLUMN_FILM_ID, film_id);
        values.put(COLUMN_AMOUNT, amount);
        values.put(COLUMN_DETAILS_ID, details_id);
        
        return values;
    }

    /**
     * Only the four data columns are read; id keeps whatever value it already had.
     */
    @Override
    public void initialize(Cursor cursor) {
        order_id = cursor.getLong(cursor.getColumnIndex(COLUMN_ORDER_ID));
        film_id = cursor.getLong(cursor.getColumnIndex(COLUMN_FILM_ID));
        amount = cursor.getInt(cursor.getColumnIndex(COLUMN_AMOUNT));
        details_id = cursor.getLong(cursor.getColumnIndex(COLUMN_DETAILS_ID));
    }


}
