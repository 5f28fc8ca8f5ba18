/*
 * Holds two film ids and a price as plain mutable fields; nothing is validated, and unset values
 * stay at zero.
 */
package com.belririx.solargard.domain.vo;

/**
 * VO model for films synchronization data.
 */

public class FilmSyncVO {

    private long filmId;

    private long serverFilmId;

    private float price;

    public long getFilmId() {
        return filmId;
    }

    public void setFilmId(long filmId) {
        this.filmId = filmId;
    }

    public long getServerFilmId() {
        return serverFilmId;
    }

    public void setServerFilmId(long serverFilmId) {
        this.serverFilmId = serverFilmId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
