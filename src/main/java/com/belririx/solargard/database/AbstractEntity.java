package com.belririx.solargard.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * IdClass is the key type that DAOs pass to getSearchConditionArguments to match this entity's
 * row.
 */
public abstract class AbstractEntity<IdClass> {
    protected IdClass id;

    public void setId(IdClass id) {
        this.id = id;
    }

    public IdClass getId() {
        return id;
    }

    // method for building entity from Cursor
    public abstract void initialize(Cursor cursor);

    // returns ContentValues that represents current entity
    public abstract ContentValues getContentValues();
}
