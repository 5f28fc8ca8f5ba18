/*
 * Pairs a list presenter, which binds rows, counts items and handles clicks, with the row view it
 * fills.
 */
package com.belririx.solargard.ui.adapter.filmproduct;

public interface FilmProductContract {
    interface FilmProductListPresenter {
        void bindView(FilmProductItemView view, int position);

        int getItemCount();

        void onItemClicked(int position);
    }

    interface FilmProductItemView {
        void setName(String name);
    }
}
