/*
 * Represents a film product that is stored as a database row, passed between Android components as
 * a Parcel and compared by value. getContentValues and initialize map most fields to columns.
 * writeToParcel and the Parcel constructor write and read their own set of fields in a fixed
 * order. equals and hashCode cover exactly the fields that go into the parcel. The id, the
 * translations, width and the widths list are left out of both the parcel and the comparison.
 */
package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.belririx.solargard.database.AbstractEntityDAO;

import java.util.ArrayList;
import java.util.List;

public class Film extends TranslateObject implements Parcelable
{
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_SERVER_ID = "server_id";
    public static final String COLUMN_SERVER_FAMILY_ID = "server_family_id";
    public static final String COLUMN_FAMILY_ID = "family_id";
    public static final String COLUMN_PRODUCT_TYPE_ID = "product_type_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ORDER = "orderWeight";
    public static final String COLUMN_PRICE = "price";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_TRANSLATES = "translates";

    private long serverId;
    private long serverFamilyId;
    private long familyId;
    private long productTypeId;
    private String name;
    private int order;
    private float price;
    /**
     * Kept as a raw int and turned into WindowType.Status by getWindowStatus. It is not a database
     * column, so a film read by initialize has 0 here unless setWindowStatus is called.
     */
    private int windowStatus;
    private boolean deleted;
    private double width;
    private List<FilmDetails> filmDetails;

    private List<Double> mWidths = new ArrayList<Double>();
    
    /**
     * Unlike the Parcel constructor, this one sets id to 0, name to an empty string and
     * filmDetails to an empty list.
     */
    public Film()
    {
    	super();
        id = Long.valueOf(0);
        name = "";
        filmDetails = new ArrayList<FilmDetails>();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later read. The id is not in the parcel, so a film rebuilt here does
     * not get the sender's id.
     */
    protected Film(Parcel in)
    {
        serverId = in.readLong();
        serverFamilyId = in.readLong();
        familyId = in.readLong();
        productTypeId = in.readLong();
        name = in.readString();
        order = in.readInt();
        price = in.readFloat();
        windowStatus = in.readInt();
        // deleted travels as one byte, 1 for true and 0 for false; any nonzero byte reads as true.
        deleted = in.readByte() != 0;
        // Each FilmDetails is rebuilt through its own CREATOR, so its writing and reading must
        // match as well. A list written as null by writeTypedList comes back as null.
        filmDetails = in.createTypedArrayList(FilmDetails.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(serverId);
        dest.writeLong(serverFamilyId);
        dest.writeLong(familyId);
        dest.writeLong(productTypeId);
        dest.writeString(name);
        dest.writeInt(order);
        dest.writeFloat(price);
        dest.writeInt(windowStatus);
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeTypedList(filmDetails);
    }

    @Override
    public ContentValues getContentValues()
    {
        // _id is not written, so the row id is set only by initialize or setId.
        final ContentValues values = new ContentValues();

        values.put(COLUMN_SERVER_ID, serverId);
        // The translations are stored as the text form of the JSON object built by
        // TranslateObject.
        values.put(COLUMN_TRANSLATES, getTranslateJsonObject().toString());
        values.put(COLUMN_FAMILY_ID, serverFamilyId);
        values.put(COLUMN_SERVER_FAMILY_ID, serverFamilyId);
        values.put(COLUMN_PRODUCT_TYPE_ID, productTypeId);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_ORDER, order);
        values.put(COLUMN_PRICE, price);
        values.put(COLUMN_DELETED, AbstractEntityDAO.getIntFromBool(deleted));

        return values;
    }

    @Override
    public void initialize(final Cursor cursor)
    {
        // getColumnIndex returns -1 for a column that is not in the cursor's projection, so the
        // query must select every column read below.
        final int idIndex = cursor.getColumnIndex(COLUMN_ID);
        final int serverIdIndex = cursor.getColumnIndex(COLUMN_SERVER_ID);
        final int serverFamilyIdIndex = cursor.getColumnIndex(COLUMN_SERVER_FAMILY_ID);
        final int familyIdIndex = cursor.getColumnIndex(COLUMN_FAMILY_ID);
        final int productTypeIdIndex = cursor.getColumnIndex(COLUMN_PRODUCT_TYPE_ID);
        final int nameIndex = cursor.getColumnIndex(COLUMN_NAME);
        final int orderIndex = cursor.getColumnIndex(COLUMN_ORDER);
        final int priceIndex = cursor.getColumnIndex(COLUMN_PRICE);
        final int deletedIndex = cursor.getColumnIndex(COLUMN_DELETED);

        id = cursor.getLong(idIndex);
        serverId = cursor.getLong(serverIdIndex);
        serverFamilyId = cursor.getLong(serverFamilyIdIndex);
        familyId = cursor.getLong(familyIdIndex);
        productTypeId = cursor.getLong(productTypeIdIndex);
        name = cursor.getString(nameIndex);
        order = cursor.getInt(orderIndex);
        price = cursor.getFloat(priceIndex);
        // Stored as an integer through AbstractEntityDAO and turned back into a boolean here.
        deleted = AbstractEntityDAO.getBoolFromInt(cursor.getInt(deletedIndex));
    }

    /**
     * Two films with different _id values but the same content are equal, because id is not
     * compared. The getClass check means an instance of a subclass never equals a plain Film.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Film film = (Film) o;

        return serverId == film.serverId
                && serverFamilyId == film.serverFamilyId
                && familyId == film.familyId
                && productTypeId == film.productTypeId
                && order == film.order
                && Float.compare(film.price, price) == 0
                && windowStatus == film.windowStatus
                && deleted == film.deleted
                && !(name != null ? !name.equals(film.name) : film.name != null)
                && !(filmDetails != null ? !filmDetails.equals(film.filmDetails) : film.filmDetails != null);

    }

    /**
     * Combines the same ten fields as equals with the usual multiply-by-31 step, so films that are
     * equal always hash alike.
     */
    @Override
    public int hashCode()
    {
        // Folds the 64-bit id into 32 bits by XOR-ing its high half onto its low half; for
        // example, a serverId of 5 gives 5 ^ 0 = 5.
        int result = (int) (serverId ^ (serverId >>> 32));
        result = 31 * result + (int) (serverFamilyId ^ (serverFamilyId >>> 32));
        result = 31 * result + (int) (familyId ^ (familyId >>> 32));
        result = 31 * result + (int) (productTypeId ^ (productTypeId >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + order;
        // A price of 0.0f adds 0. Because -0.0f != +0.0f is false, -0.0f also adds 0, even though
        // equals tells them apart; equal films still share a hash.
        result = 31 * result + (price != +0.0f ? Float.floatToIntBits(price) : 0);
        result = 31 * result + windowStatus;
        result = 31 * result + (deleted ? 1 : 0);
        result = 31 * result + (filmDetails != null ? filmDetails.hashCode() : 0);
        return result;
    }

    @Override
    public void setId(Long id)
    {
        super.setId(id);
    }

    public void setFamilyId(long familyId)
    {
        this.familyId = familyId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getOrder()
    {
        return order;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    public float getPrice()
    {
        return price;
    }

    public void setPrice(float price)
    {
        this.price = price;
    }

    public long getFamilyId()
    {
        return familyId;
    }

    /**
     * Converts the stored int through WindowType.Status.getValueOf on every call; what an unknown
     * int becomes is decided there.
     */
    public WindowType.Status getWindowStatus()
    {

        return WindowType.Status.getValueOf(windowStatus);
    }

    public void setWindowStatus(int windowStatus)
    {
        this.windowStatus = windowStatus;
    }

    public long getServerId()
    {
        return serverId;
    }

    public void setServerId(long serverId)
    {
        this.serverId = serverId;
    }

    public long getServerFamilyId()
    {
        return serverFamilyId;
    }

    public void setServerFamilyId(long serverFamilyId)
    {
        this.serverFamilyId = serverFamilyId;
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

    public List<FilmDetails> getFilmDetails()
    {
        return filmDetails;
    }

    public void setFilmDetails(List<FilmDetails> filmDetails)
    {
        this.filmDetails = filmDetails;
    }

    @Override
    public String toString()
    {
        // Returns an empty string for a null name, so callers that print the film never get null.
        return name == null ? "" : name;
    }

    @Override
    public int describeContents()
    {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Required by Parcelable. createFromParcel goes through the Parcel constructor, so any field
     * writeToParcel does not write keeps its default value.
     */
    public static final Creator<Film> CREATOR = new Creator<Film>()
    {
        @Override
        public Film createFromParcel(Parcel in)
        {
            return new Film(in);
        }

        @Override
        public Film[] newArray(int size)
        {
            return new Film[size];
        }
    };
}
