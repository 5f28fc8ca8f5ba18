/*
 * Couples a Film with an optional Family and renders the pair as one display label.
 */
package com.belririx.solargard.domain.vo;

import java.util.Locale;

public class FilmFamilyPair {

    private Film mFilm;
    private Family mFamily;

    public FilmFamilyPair(Film film, Family family){
        this.mFilm = film;
        this.mFamily = family;
    }

    public Film getFilm() {
        return mFilm;
    }

    public void setFilm(Film film) {
        this.mFilm = film;
    }

    public Family getFamily() {
        return mFamily;
    }

    public void setFamily(Family family) {
        this.mFamily = family;
    }

    @Override
    public String toString() {
        // Gives "FilmName (FamilyName)" in the default locale when a family is set, otherwise just
        // the film name.
        return mFamily != null
                ? String.format(Locale.getDefault(), "%s (%s)", mFilm.getName(), mFamily.getName())
                : mFilm.getName();
    }
}
