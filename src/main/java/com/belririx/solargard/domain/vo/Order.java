/*
 * Order that is both saved in the database and passed between Android components as a Parcelable.
 * getContentValues and initialize map the delivery fields to columns. writeToParcel and the Parcel
 * constructor carry the same fields plus the id and the product list. The product list lives only
 * in memory and is built up with addProduct or addProductEnsureUnique.
 */
package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.belririx.solargard.database.AbstractEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Film order with its delivery data. The products are not written by getContentValues; they are
 * stored as OrderProduct rows keyed by the order id.
 */
public class Order extends AbstractEntity<Long> implements Parcelable {

    /**
     * These column names are used by both getContentValues and initialize, but _id is only read.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_ORDER_NAME = "order_name";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ADDRESS = "address";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_ZIP = "zip";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_COMMENTS = "comments";
    public static final String COLUMN_SHIPPING_METHOD = "shipping_method";
    public static final String COLUMN_REGION_ID = "region_id";

    /**
     * Stands for "no order given" and is compared by reference. It is never filled in.
     */
    public static final Order EMPTY_ORDER = new Order();

    private String orderName;
    private String name;
    private String address;
    private String city;
    private String state;
    private String zip;
    private String phone;
    private String email;
    private String comments;
    private String shippingMethod;
    private long regionId;

    /**
     * Starts empty so that addProduct works on a new order; initialize does not change it.
     */
    private List<Product> products = new ArrayList<Product>();

    public Order() {
        // A new order has an id of 0 rather than null, so writeToParcel can unbox it.
        id = 0L;
    }

    public static Order createTestOrder(String orderName) {
        Order order = new Order();
        // shippingMethod stays null and regionId stays 0 in the test order.
        order.orderName = orderName;
        order.name = "Name";
        order.address = "Address";
        order.city = "City";
        order.state = "CA";
        order.zip = "12345";
        order.phone = "1112223333";
        order.email = "example@mail.example";
        order.comments = "comment";
        return order;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. A new field must be added at
     * the same position in both methods, or every later field is read from the wrong place.
     */
    protected Order(Parcel in) {
        id = in.readLong();
        orderName = in.readString();
        name = in.readString();
        address = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        phone = in.readString();
        email = in.readString();
        comments = in.readString();
        shippingMethod = in.readString();
        regionId = in.readLong();
        // Each product is rebuilt with Product.CREATOR, so the list written by writeTypedList
        // comes back as new Product objects.
        products = in.createTypedArrayList(Product.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(orderName);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(comments);
        dest.writeString(shippingMethod);
        dest.writeLong(regionId);
        // Read back by createTypedArrayList in the Parcel constructor, which must stay the last
        // read.
        dest.writeTypedList(products);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this to rebuild orders from a Parcel, and newArray to make arrays of them.
     */
    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    /**
     * _id is left out, so every saved order gets a new, higher id, which is its order number.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ORDER_NAME, orderName);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_ADDRESS, address);
        values.put(COLUMN_CITY, city);
        values.put(COLUMN_STATE, state);
        values.put(COLUMN_ZIP, zip);
        values.put(COLUMN_PHONE, phone);
        values.put(COLUMN_EMAIL, email);
        values.put(COLUMN_COMMENTS, comments);
        values.put(COLUMN_SHIPPING_METHOD, shippingMethod);
        values.put(COLUMN_REGION_ID, regionId);
        return values;
    }

    @Override
    public void initialize(Cursor cursor) {
        // Only here is _id read, which gives the order back the number the database assigned when
        // it was inserted.
        id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
        orderName = cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_NAME));
        name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        address = cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS));
        city = cursor.getString(cursor.getColumnIndex(COLUMN_CITY));
        state = cursor.getString(cursor.getColumnIndex(COLUMN_STATE));
        zip = cursor.getString(cursor.getColumnIndex(COLUMN_ZIP));
        phone = cursor.getString(cursor.getColumnIndex(COLUMN_PHONE));
        email = cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL));
        comments = cursor.getString(cursor.getColumnIndex(COLUMN_COMMENTS));
        shippingMethod = cursor.getString(cursor.getColumnIndex(COLUMN_SHIPPING_METHOD));
        // The product list is not filled from the cursor and keeps whatever it held before.
        regionId = cursor.getLong(cursor.getColumnIndex(COLUMN_REGION_ID));
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    public void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public long getRegionId() {
        return regionId;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        // The given list is stored as is, not copied, so later changes the caller makes to it show
        // up in the order.
        this.products = products;
    }

    public void addProduct(Product product) {
        products.add(product);
    }

    /**
     * A product with the same id as one already in the order replaces it in place, so an edited
     * product is not added twice. Otherwise it is appended.
     */
    public void addProductEnsureUnique(Product product) {
        for (int i = 0; i < products.size(); i++) {
            // Ids are compared with equals, so two separate objects with the same value match. For
            // example, with products of ids 3 and 7, adding a product with id 7 replaces index 1
            // and the size stays 2.
            if (products.get(i).getId().equals(product.getId())) {
                products.set(i, product);
                return;
            }
        }
        // Reached only when no product has the same id, as when a product with id 9 is appended at
        // index 2 of the list above.
        products.add(product);
    }
}
