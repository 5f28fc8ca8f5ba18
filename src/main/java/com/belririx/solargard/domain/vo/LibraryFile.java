/*
 * Entity for a library document row. Each field maps to one column: getContentValues writes all
 * seven columns, including _id, and initialize reads the same seven back.
 */
package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;

import com.belririx.solargard.database.AbstractEntity;
import com.belririx.solargard.database.AbstractEntityDAO;

/**
 * Library document of a film family. The id is the server id. familyId is the family's server id,
 * file is the path the document is downloaded from, and the document type is its lower-case
 * extension, such as pdf or jpg.
 */
public class LibraryFile extends AbstractEntity<Long> {

    /**
     * These column names are shared by getContentValues and initialize, so a renamed column has to
     * be changed here for both methods to keep matching.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_FAMILY_ID = "family_id";
    public static final String COLUMN_REGION_ID = "region_id";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_FILE = "file";

    private String name;
    private String documentType;
    private String file;
    private long familyId;
    private long regionId;
    /**
     * Stored as an integer column and converted by AbstractEntityDAO on both write and read; the
     * class has a setter for it but no getter.
     */
    private boolean deleted;

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // The id is written, so the saved row keeps the id set on the object rather than getting a
        // generated one.
        values.put(COLUMN_ID, id);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_TYPE, documentType);
        values.put(COLUMN_FAMILY_ID, familyId);
        values.put(COLUMN_REGION_ID, regionId);
        values.put(COLUMN_DELETED, AbstractEntityDAO.getIntFromBool(deleted));
        values.put(COLUMN_FILE, file);
        return values;
    }

    @Override
    public void initialize(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
        name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        documentType = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
        familyId = cursor.getLong(cursor.getColumnIndex(COLUMN_FAMILY_ID));
        regionId = cursor.getLong(cursor.getColumnIndex(COLUMN_REGION_ID));
        // getBoolFromInt reverses the getIntFromBool conversion used in getContentValues.
        deleted = AbstractEntityDAO.getBoolFromInt(cursor.getInt(cursor.getColumnIndex(COLUMN_DELETED)));
        file = cursor.getString(cursor.getColumnIndex(COLUMN_FILE));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    public long getRegionId() {
        return regionId;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public String toString() {
        // Returns only the name, which is null until a setter or initialize sets it.
        return name;
    }
}
