/*
 * Wraps a film, an integer amount and the film's details into one line item with a string id, and
 * can be passed between Android components as a Parcelable. New items get a random UUID. A Product
 * rebuilt from a parcel keeps the id it was written with, so both copies share the same identity.
 */
package com.belririx.solargard.domain.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class Product implements Parcelable {
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
    private Film mFilm;
    private int mAmount;
    private String mId;
    private FilmDetails mDetails;

    /**
     * The default instance never holds null parts: it gets an empty Film, an empty FilmDetails and
     * an amount of 0.
     */
    public Product() {
        mId = UUID.randomUUID().toString();
        mFilm = new Film();
        mAmount = 0;
        mDetails = new FilmDetails();
    }

    public Product(Film film, int amount, FilmDetails details) {
        mId = UUID.randomUUID().toString();
        mFilm = film;
        mAmount = amount;
        mDetails = details;
    }

    /**
     * This must read the fields in the same order writeToParcel writes them: id, film, amount,
     * details. Changing one side alone would scramble the fields.
     */
    protected Product(Parcel in) {
        mId = in.readString();
        mFilm = in.readParcelable(Film.class.getClassLoader());
        mAmount = in.readInt();
        mDetails = in.readParcelable(FilmDetails.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeParcelable(mFilm, flags);
        dest.writeInt(mAmount);
        dest.writeParcelable(mDetails, flags);
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public Film getFilm() {
        return mFilm;
    }

    public void setFilm(Film film) {
        mFilm = film;
    }

    /**
     * This throws a NullPointerException if the film was set to null.
     */
    public String getFilmName() {
        return mFilm.getName();
    }

    public int getAmount() {
        return mAmount;
    }

    public void setAmount(int amount) {
        mAmount = amount;
    }

    public FilmDetails getDetails() {
        return mDetails;
    }

    public void setDetails(FilmDetails details) {
        mDetails = details;
    }
}
