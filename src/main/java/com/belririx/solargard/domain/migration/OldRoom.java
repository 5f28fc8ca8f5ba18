/*
 * Holds a room's id, name and date added, read from a cursor's current row, with a list of
 * OldWindow records that starts empty and that initialize leaves untouched.
 */
package com.belririx.solargard.domain.migration;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

class OldRoom {
    public long id;
    public String name;
    public long dateAdded;

    public List<OldWindow> windows = new ArrayList<OldWindow>();

    public void initialize(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("_id");
        int nameIndex = cursor.getColumnIndex("name");
        int dateAddedIndex = cursor.getColumnIndex("date_added");

        this.id = cursor.getLong(idIndex);
        this.name = cursor.getString(nameIndex);
        this.dateAdded = cursor.getLong(dateAddedIndex);
    }
}
