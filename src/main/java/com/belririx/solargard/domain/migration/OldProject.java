/*
 * Holds one project row read from a cursor, plus a list of OldRoom records. For each field,
 * initialize looks up the column's index by name and then reads that index from the cursor's
 * current row. The rooms list starts empty, and initialize does not fill it.
 */
package com.belririx.solargard.domain.migration;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

class OldProject {
    public long id;
    public long filmId;
    public String name;
    public String address;
    public String ca;
    public String city;
    public String comments;
    public String customerName;
    public String email;
    public String phoneNumber;
    public String zip;
    public String filmType;
    public float scafolding;
    public long dateAdded;
    public int discount;
    public int copyCount;

    /**
     * Starts empty; initialize reads only scalar columns, so rooms have to be added separately
     * after it runs.
     */
    public List<OldRoom> rooms = new ArrayList<OldRoom>();

    /**
     * The cursor must already be positioned on a row; getColumnIndex returns -1 for a column the
     * query did not select.
     */
    public void initialize(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("_id");
        int addressIndex = cursor.getColumnIndex("address");
        int nameIndex = cursor.getColumnIndex("name");
        int caIndex = cursor.getColumnIndex("ca");
        int cityIndex = cursor.getColumnIndex("city");
        int commentsIndex = cursor.getColumnIndex("comments");
        int customerNameIndex = cursor.getColumnIndex("customer_name");
        int emailIndex = cursor.getColumnIndex("email");
        int phoneNumberIndex = cursor.getColumnIndex("phone_number");
        int filmTypeIndex = cursor.getColumnIndex("film_type");
        int scafoldingIndex = cursor.getColumnIndex("scafolding");
        int dateAddedIndex = cursor.getColumnIndex("date_added");
        int discountIndex = cursor.getColumnIndex("discount");
        int zipIndex = cursor.getColumnIndex("zip");
        int copyCountIndex = cursor.getColumnIndex("copy_count");

        id = cursor.getLong(idIndex);
        // filmId is taken from the film_type column as a long.
        this.filmId = cursor.getLong(filmTypeIndex);
        this.name = cursor.getString(nameIndex);
        this.address = cursor.getString(addressIndex);
        this.ca = cursor.getString(caIndex);
        this.city = cursor.getString(cityIndex);
        this.comments = cursor.getString(commentsIndex);
        this.customerName = cursor.getString(customerNameIndex);
        this.email = cursor.getString(emailIndex);
        this.phoneNumber = cursor.getString(phoneNumberIndex);
        this.zip = cursor.getString(zipIndex);
        this.scafolding = cursor.getFloat(scafoldingIndex);
        this.dateAdded = cursor.getLong(dateAddedIndex);
        this.discount = cursor.getInt(discountIndex);
        this.copyCount = cursor.getInt(copyCountIndex);
    }
}
