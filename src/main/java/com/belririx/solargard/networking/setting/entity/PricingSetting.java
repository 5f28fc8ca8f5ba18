package com.belririx.solargard.networking.setting.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The dealer's price of one film.
 */
public class PricingSetting {
    /**
     * Server film id.
     */
    @SerializedName("film_id")
    @Expose
    private long filmId;

    @SerializedName("price")
    @Expose
    private float price;

    public long getFilmId() {
        return filmId;
    }

    public void setFilmId(long filmId) {
        this.filmId = filmId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
