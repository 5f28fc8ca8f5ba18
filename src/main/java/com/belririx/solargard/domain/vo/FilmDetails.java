/*
 * Carries one film record's physical data (barcode, material, width, total thickness, two core
 * diameters) plus a film id and a deleted flag, and moves it between three forms. Android Parcel
 * transport pairs the CREATOR and the Parcel constructor on the read side with writeToParcel on
 * the write side. Database storage pairs getContentValues, which builds a row, with initialize,
 * which fills the fields from a Cursor row. Translation data from the inherited TranslateObject is
 * written only in getContentValues, as JSON text, and equality and hashing leave out id and
 * translations.
 */
package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.belririx.solargard.database.AbstractEntityDAO;

public class FilmDetails extends TranslateObject implements Parcelable {

    private long filmId;

    private String barcode;

    private String material;

    private float width;

    private float totalThickness;

    private int emptyCoreDiameter;

    private int coreWithFilmDiameter;

    private boolean deleted;

    /**
     * Parcelable factory Android uses to rebuild instances; it delegates to the Parcel
     * constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Creator<FilmDetails> CREATOR = new Creator<FilmDetails>() {
        @Override
        public FilmDetails createFromParcel(Parcel in) {
            return new FilmDetails(in);
        }

        @Override
        public FilmDetails[] newArray(int size) {
            return new FilmDetails[size];
        }
    };

    /**
     * New instances start with the inherited id at 0; the other fields keep Java defaults (0,
     * null, false).
     */
    public FilmDetails() {
        super();

        id = 0L;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, filmId, barcode, material,
     * width, totalThickness, both diameters, then deleted. Adding or moving a field on one side
     * only shifts every later read. Any non-zero byte reads back as deleted = true.
     */
    protected FilmDetails(Parcel in) {
        super();

        id = in.readLong();
        filmId = in.readLong();
        barcode = in.readString();
        material = in.readString();
        width = in.readFloat();
        totalThickness = in.readFloat();
        emptyCoreDiameter = in.readInt();
        coreWithFilmDiameter = in.readInt();
        deleted = (in.readByte() != 0);
    }

    /**
     * This write order is the contract with the Parcel constructor; deleted travels as the byte 1
     * or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(filmId);
        dest.writeString(barcode);
        dest.writeString(material);
        dest.writeFloat(width);
        dest.writeFloat(totalThickness);
        dest.writeInt(emptyCoreDiameter);
        dest.writeInt(coreWithFilmDiameter);
        dest.writeByte((byte) (deleted ? 1 : 0));
    }

    /**
     * No field is a file descriptor, so no special contents are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Column keys shared by getContentValues and initialize, so a row written by one is read back
     * by the other under the same names.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_FILM_ID = "film_id";
    public static final String COLUMN_BARCODE = "barcode";
    public static final String COLUMN_MATERIAL = "material";
    public static final String COLUMN_WIDTH = "width";
    public static final String COLUMN_TOTAL_THICKNESS = "total_thickness";
    public static final String COLUMN_EMPTY_CORE = "empty_core";
    public static final String COLUMN_CORE_WITH_FILM = "core_with_film";
    public static final String COLUMN_DELETED = "deleted";

    public static final String COLUMN_TRANSLATES = "translates";

    /**
     * Returns object's data object for DB utils manipulation.
     * @return Reflect ContentValues object based on parameters.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        // id is part of the row, so these values always carry whatever id the object holds at the
        // time.
        values.put(COLUMN_ID, id);
        values.put(COLUMN_FILM_ID, filmId);
        values.put(COLUMN_BARCODE, barcode);
        values.put(COLUMN_MATERIAL, material);
        values.put(COLUMN_WIDTH, width);
        values.put(COLUMN_TOTAL_THICKNESS, totalThickness);
        values.put(COLUMN_EMPTY_CORE, emptyCoreDiameter);
        values.put(COLUMN_CORE_WITH_FILM, coreWithFilmDiameter);
        // The boolean is stored as an integer through the DAO helper; initialize turns it back
        // with getBoolFromInt.
        values.put(COLUMN_DELETED, AbstractEntityDAO.getIntFromBool(deleted));

        // All translations go into one text column as the string form of the inherited JSON
        // object.
        values.put(COLUMN_TRANSLATES, getTranslateJsonObject().toString());

        return values;
    }

    /**
     * Method initialize object's attributes based on the data from Cursor.
     * @param cursor - working model for initialize, must contain all known attributes.
     */
    @Override
    public void initialize(Cursor cursor) {
        // Each value is found by column name, not position, so the query's column order does not
        // matter.
        this.id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
        this.filmId = cursor.getLong(cursor.getColumnIndex(COLUMN_FILM_ID));
        this.barcode = cursor.getString(cursor.getColumnIndex(COLUMN_BARCODE));
        this.material = cursor.getString(cursor.getColumnIndex(COLUMN_MATERIAL));
        this.width = cursor.getFloat(cursor.getColumnIndex(COLUMN_WIDTH));
        this.totalThickness = cursor.getFloat(cursor.getColumnIndex(COLUMN_TOTAL_THICKNESS));
        this.emptyCoreDiameter = cursor.getInt(cursor.getColumnIndex(COLUMN_EMPTY_CORE));
        this.coreWithFilmDiameter = cursor.getInt(cursor.getColumnIndex(COLUMN_CORE_WITH_FILM));
        this.deleted = AbstractEntityDAO.getBoolFromInt(cursor.getInt(cursor.getColumnIndex(COLUMN_DELETED)));
    }

    public long getFilmId() {
        return filmId;
    }

    public void setFilmId(long filmId) {
        this.filmId = filmId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getTotalThickness() {
        return totalThickness;
    }

    public void setTotalThickness(float totalThickness) {
        this.totalThickness = totalThickness;
    }

    public int getEmptyCoreDiameter() {
        return emptyCoreDiameter;
    }

    public void setEmptyCoreDiameter(int emptyCoreDiameter) {
        this.emptyCoreDiameter = emptyCoreDiameter;
    }

    public int getCoreWithFilmDiameter() {
        return coreWithFilmDiameter;
    }

    public void setCoreWithFilmDiameter(int coreWithFilmDiameter) {
        this.coreWithFilmDiameter = coreWithFilmDiameter;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public String toString() {
        return "FilmDetails{"
                + "id=" + id
                + ", filmId=" + filmId
                + ", barcode='" + barcode + '\''
                + ", material='" + material + '\''
                + ", width=" + width
                + ", totalThickness=" + totalThickness
                + ", emptyCoreDiameter=" + emptyCoreDiameter
                + ", coreWithFilmDiameter=" + coreWithFilmDiameter
                + ", deleted=" + deleted
                + '}';
    }

    /**
     * Compares filmId, both floats, both diameters, deleted, barcode and material; id and
     * translations are ignored, so two rows with the same data compare equal. Float.compare treats
     * NaN as equal to NaN and 0.0f as different from -0.0f.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilmDetails that = (FilmDetails) o;

        if (filmId != that.filmId) return false;
        if (Float.compare(that.width, width) != 0) return false;
        if (Float.compare(that.totalThickness, totalThickness) != 0) return false;
        if (emptyCoreDiameter != that.emptyCoreDiameter) return false;
        if (coreWithFilmDiameter != that.coreWithFilmDiameter) return false;
        if (deleted != that.deleted) return false;
        if (barcode != null ? !barcode.equals(that.barcode) : that.barcode != null) return false;
        return material != null ? material.equals(that.material) : that.material == null;
    }

    /**
     * Mixes the same fields as equals with multiplier 31. filmId is folded to an int by XORing its
     * high and low halves, e.g. 0x1_00000002 gives 1 ^ 2 = 3. A width of -0.0f hashes as 0,
     * because -0.0f != +0.0f is false.
     */
    @Override
    public int hashCode() {
        int result = (int) (filmId ^ (filmId >>> 32));
        result = 31 * result + (barcode != null ? barcode.hashCode() : 0);
        result = 31 * result + (material != null ? material.hashCode() : 0);
        result = 31 * result + (width != +0.0f ? Float.floatToIntBits(width) : 0);
        result = 31 * result + (totalThickness != +0.0f ? Float.floatToIntBits(totalThickness) : 0);
        result = 31 * result + emptyCoreDiameter;
        result = 31 * result + coreWithFilmDiameter;
        result = 31 * result + (deleted ? 1 : 0);
        return result;
    }
}
