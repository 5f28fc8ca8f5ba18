/*
 * Represents a product family row that is linked to a product type and a server id. Its
 * translations are written by TranslateObject into a JSON column. getContentValues and initialize
 * convert between the object and a database row. The films and library files lists live in memory
 * only and take part in neither conversion. A new instance has id 0 and empty lists.
 */
package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;

import com.belririx.solargard.database.AbstractEntityDAO;

import java.util.ArrayList;
import java.util.List;

public class Family extends TranslateObject
{
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PRODUCT_TYPE_ID = "product_type_id";
    public static final String COLUMN_SERVER_ID = "server_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ORDER = "orderWeight";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_TRANSLATES = "translates";

    private long serverId;
    private long productTypeId;
    private String name;
    private boolean deleted;
    private int order;

    /**
     * Filled by other code; neither list is saved by getContentValues or loaded by initialize.
     */
    private List<Film> films;
    private List<LibraryFile> files;

    public Family(){
        super();
        films = new ArrayList<Film>();
        files = new ArrayList<LibraryFile>();
        // Starts at 0 rather than null; initialize replaces it with the row's _id.
        id = Long.valueOf(0);
    }

    @Override
    public ContentValues getContentValues()
    {
        // _id is not written, so this object's id is set only by initialize or setId.
        final ContentValues values = new ContentValues();

        values.put(COLUMN_PRODUCT_TYPE_ID, productTypeId);
        values.put(COLUMN_SERVER_ID, serverId);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_ORDER, order);
        // The translations are stored as the text form of the JSON object built by
        // TranslateObject.
        values.put(COLUMN_TRANSLATES, getTranslateJsonObject().toString());
        // Booleans are stored as integers through AbstractEntityDAO, and initialize turns them
        // back with getBoolFromInt.
        values.put(COLUMN_DELETED, AbstractEntityDAO.getIntFromBool(deleted));

        return values;
    }

    @Override
    public void initialize(final Cursor cursor)
    {
        // getColumnIndex returns -1 for a column that is not in the cursor's projection, so the
        // query must select every column read below.
        final int idIndex = cursor.getColumnIndex(COLUMN_ID);
        final int productTypeIdIndex = cursor.getColumnIndex(COLUMN_PRODUCT_TYPE_ID);
        final int serverIdIndex = cursor.getColumnIndex(COLUMN_SERVER_ID);
        final int nameIndex = cursor.getColumnIndex(COLUMN_NAME);
        final int orderIndex = cursor.getColumnIndex(COLUMN_ORDER);
        final int deletedIndex = cursor.getColumnIndex(COLUMN_DELETED);

        id = cursor.getLong(idIndex);
        productTypeId = cursor.getLong(productTypeIdIndex);
        serverId = cursor.getLong(serverIdIndex);
        name = cursor.getString(nameIndex);
        order = cursor.getInt(orderIndex);
        deleted = AbstractEntityDAO.getBoolFromInt(cursor.getInt(deletedIndex));
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Only calls the parent, so the behaviour is that of TranslateObject.setId.
     */
    @Override
    public void setId(Long id)
    {
        super.setId(id);
    }

    public List<Film> getFilms()
    {
        return films;
    }

    public void setFilms(List<Film> films)
    {
        this.films = films;
    }

    public List<LibraryFile> getFiles()
    {
        return files;
    }

    public void setFiles(List<LibraryFile> files)
    {
        this.files = files;
    }

    public long getServerId()
    {
        return serverId;
    }

    public void setServerId(long serverId)
    {
        this.serverId = serverId;
    }

    public int getOrder()
    {
        return order;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    public long getProductTypeId()
    {
        return productTypeId;
    }

    public void setProductTypeId(long productTypeId)
    {
        this.productTypeId = productTypeId;
    }

    public boolean isDeleted()
    {
        return deleted;
    }

    public void setDeleted(boolean deleted)
    {
        this.deleted = deleted;
    }

    /**
     * Returns the name as it is, so the result is null until a name is set or read from a row.
     */
    @Override
    public String toString()
    {
        return name;
    }
}
