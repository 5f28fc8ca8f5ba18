/*
 * Maps a downloaded library file to a database row of id, path and image path. getContentValues
 * writes the three columns, and initialize reads them back from a cursor by column name.
 */
package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;

import com.belririx.solargard.database.AbstractEntity;

public class DownloadedLibraryFile extends AbstractEntity<Long>
{
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_IMAGE_PATH = "image_path";

    private String mPath;
    private String mImagePath;

    @Override
    public ContentValues getContentValues()
    {
        final ContentValues values = new ContentValues();
        // Unlike Family and Film, the id is written as well, so the row carries the id held in
        // this object.
        values.put(COLUMN_ID, id);
        values.put(COLUMN_PATH, mPath);
        values.put(COLUMN_IMAGE_PATH, mImagePath);
        return values;
    }

    @Override
    public void initialize(final Cursor cursor)
    {
        // getColumnIndex returns -1 for a column missing from the cursor's projection, and reading
        // index -1 fails, so the query must select all three columns.
        final int idIndex = cursor.getColumnIndex(COLUMN_ID);
        final int pathIndex = cursor.getColumnIndex(COLUMN_PATH);
        final int imagePathIndex = cursor.getColumnIndex(COLUMN_IMAGE_PATH);

        id = cursor.getLong(idIndex);
        mPath = cursor.getString(pathIndex);
        mImagePath = cursor.getString(imagePathIndex);
    }

    public String getPath()
    {
        return mPath;
    }

    public void setPath(String path)
    {
        this.mPath = path;
    }

    public String getImagePath()
    {
        return mImagePath;
    }

    public void setImagePath(String imagePath)
    {
        this.mImagePath = imagePath;
    }
}
