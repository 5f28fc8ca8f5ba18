/*
 * Represents a product type row with a name, a sort order, a deleted flag and two availability
 * flags, and converts it to and from a database row. Boolean fields go through AbstractEntityDAO's
 * int conversion helpers in both directions. The list of Family objects is kept only in memory.
 * Neither getContentValues nor initialize touches it, so it has to be filled separately through
 * addFamily or setFamilies.
 */
package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;

import com.belririx.solargard.database.AbstractEntityDAO;

import java.util.ArrayList;
import java.util.List;

public class ProductType extends TranslateObject {
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ORDER = "orderWeight";
    public static final String COLUMN_TRANSLATES = "translates";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_AVAILABLE_FOR_PRODUCT_PRICING = "available_for_product_pricing";
    public static final String COLUMN_AVAILABLE_FOR_FILM_TO_GLASS = "available_for_film_to_glass";
    private String name;
    private int order;
    /**
     * The list starts empty, not null, so addFamily works on a new object. After
     * setFamilies(null), however, addFamily throws.
     */
    private List<Family> families = new ArrayList<Family>();
    private boolean deleted;
    private boolean availableForProductPricing;
    private boolean availableForFilmToGlass;

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put(COLUMN_ID, id);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_ORDER, order);
        values.put(COLUMN_TRANSLATES, getTranslateJsonObject().toString());
        // The flags are stored as ints through getIntFromBool, and initialize reverses this with
        // getBoolFromInt. The two helpers must stay a matching pair or the flags will not
        // round-trip.
        values.put(COLUMN_DELETED, AbstractEntityDAO.getIntFromBool(deleted));
        values.put(COLUMN_AVAILABLE_FOR_PRODUCT_PRICING, AbstractEntityDAO.getIntFromBool(availableForProductPricing));
        values.put(COLUMN_AVAILABLE_FOR_FILM_TO_GLASS, AbstractEntityDAO.getIntFromBool(availableForFilmToGlass));

        return values;
    }

    @Override
    public void initialize(Cursor cursor) {
        int columnId = cursor.getColumnIndex(COLUMN_ID);
        int columnName = cursor.getColumnIndex(COLUMN_NAME);
        int columnAvailableForProductPricing = cursor.getColumnIndex(COLUMN_AVAILABLE_FOR_PRODUCT_PRICING);
        int columnAvailableForFilmToGlass = cursor.getColumnIndex(COLUMN_AVAILABLE_FOR_FILM_TO_GLASS);
        int columnOrder = cursor.getColumnIndex(COLUMN_ORDER);
        int columnDeleted = cursor.getColumnIndex(COLUMN_DELETED);

        id = cursor.getLong(columnId);
        name = cursor.getString(columnName);
        order = cursor.getInt(columnOrder);
        deleted = AbstractEntityDAO.getBoolFromInt(cursor.getInt(columnDeleted));
        availableForProductPricing = AbstractEntityDAO.getBoolFromInt(cursor.getInt(columnAvailableForProductPricing));
        availableForFilmToGlass = AbstractEntityDAO.getBoolFromInt(cursor.getInt(columnAvailableForFilmToGlass));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * This returns the live list, not a copy. Changes a caller makes to it change this object.
     */
    public List<Family> getFamilies() {
        return families;
    }

    /**
     * This replaces the list reference itself. The object then shares the list with the caller.
     */
    public void setFamilies(List<Family> families) {
        this.families = families;
    }

    public void addFamily(Family f) {
        families.add(f);
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isAvailableForProductPricing() {
        return availableForProductPricing;
    }

    public void setIsAvailableForProductPricing(boolean availableForProductPricing) {
        this.availableForProductPricing = availableForProductPricing;
    }

    public boolean isAvailableForFilmToGlass() {
        return availableForFilmToGlass;
    }

    public void setIsAvailableForFilmToGlass(boolean availableForFilmToGlass) {
        this.availableForFilmToGlass = availableForFilmToGlass;
    }

    @Override
    public String toString() {
        return name;
    }
}
