/*
 * Holds one window row read from a cursor: the film id, the date added, four flags, and the
 * height, width and quantity measurements. Each value is looked up by column name in the cursor's
 * current row.
 */
package com.belririx.solargard.domain.migration;

import android.database.Cursor;

import com.belririx.solargard.database.AbstractEntityDAO;

class OldWindow {
    public long filmId;
    public long dateAdded;
    public String filmType;
    public boolean filmRemoval;
    public boolean frenchPane;
    public boolean ladder;
    public boolean sealant;
    public float height;
    public float width;
    public float quantity;

    public void initialize(Cursor cursor) {
        int dateAddedIndex = cursor.getColumnIndex("date_added");
        int filmTypeIndex = cursor.getColumnIndex("film_type");
        int filmRemovalIndex = cursor.getColumnIndex("film_removal");
        int frenchPaneIndex = cursor.getColumnIndex("french_pane");
        int ladderIndex = cursor.getColumnIndex("ladder");
        int sealantIndex = cursor.getColumnIndex("sealant");
        int heightIndex = cursor.getColumnIndex("height");
        int widthIndex = cursor.getColumnIndex("width");
        int quantityIndex = cursor.getColumnIndex("quantity");

        // As in OldProject, the film id is read from the film_type column.
        this.filmId = cursor.getLong(filmTypeIndex);
        this.dateAdded = cursor.getLong(dateAddedIndex);
        // The four flags are stored as integers and are converted to booleans through
        // AbstractEntityDAO.getBoolFromInt.
        this.filmRemoval = AbstractEntityDAO.getBoolFromInt(cursor.getInt(filmRemovalIndex));
        this.frenchPane = AbstractEntityDAO.getBoolFromInt(cursor.getInt(frenchPaneIndex));
        this.ladder = AbstractEntityDAO.getBoolFromInt(cursor.getInt(ladderIndex));
        this.sealant = AbstractEntityDAO.getBoolFromInt(cursor.getInt(sealantIndex));
        // Height, width and quantity are all read as floats, so quantity can hold fractional
        // values.
        this.height = cursor.getFloat(heightIndex);
        this.width = cursor.getFloat(widthIndex);
        this.quantity = cursor.getFloat(quantityIndex);
    }
}
