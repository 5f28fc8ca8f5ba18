/*
 * Displays film products in a RecyclerView while the presenter owns the data. Item count and row
 * binding are both delegated to the presenter, and each row holder gets that same presenter, so a
 * tap on a row is reported back to it by position.
 */
package com.belririx.solargard.ui.adapter.filmproduct;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.R78A.SolarGardSolutions.R;

public class FilmProductAdapter extends RecyclerView.Adapter<FilmProductViewHolder> {

    @NonNull
    private FilmProductContract.FilmProductListPresenter mPresenter;

    public FilmProductAdapter(@NonNull FilmProductContract.FilmProductListPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public FilmProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilmProductViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_film_product, parent, false), mPresenter);
    }

    @Override
    public void onBindViewHolder(FilmProductViewHolder holder, int position) {
        // The presenter fills the row through the FilmProductItemView interface the holder
        // implements.
        mPresenter.bindView(holder, position);
    }

    @Override
    public int getItemCount() {
        return mPresenter.getItemCount();
    }
}
