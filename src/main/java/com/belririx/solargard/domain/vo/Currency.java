package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Currency of a region. The name is translated; the sign is printed before amounts.
 */
public class Currency extends TranslateObject {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_SIGN = "sign";
    public static final String COLUMN_TEXT = "text";
    public static final String COLUMN_TRANSLATES = "translates";

    private String name;
    private String sign;
    private String text;
    private boolean deleted;

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_SIGN, sign);
        values.put(COLUMN_TEXT, text);
        // CurrencyDAO.updateNames renames rows from this JSON.
        values.put(COLUMN_TRANSLATES, getTranslateJsonObject().toString());
        return values;
    }

    @Override
    public void initialize(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
        name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        sign = cursor.getString(cursor.getColumnIndex(COLUMN_SIGN));
        text = cursor.getString(cursor.getColumnIndex(COLUMN_TEXT));
    }

    /**
     * A null or empty identifier leaves the name as it is. Otherwise the name becomes the
     * translation for that language.
     */
    public void updateName(String languageIdentifier) {
        if (languageIdentifier != null && languageIdentifier.length() != 0)
            this.name = getTranslate(languageIdentifier);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * The name is what a currency spinner shows.
     */
    @Override
    public String toString() {
        return name;
    }
}
