/*
 * Holds one film product row, exposing setName for the presenter to fill and reporting taps on the
 * whole row back to the presenter by adapter position.
 */
package com.belririx.solargard.ui.adapter.filmproduct;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.adapter.BaseViewHolder;

class FilmProductViewHolder extends BaseViewHolder implements FilmProductContract.FilmProductItemView {
    @LayoutRes
    public static final int LAYOUT_RES = R.layout.item_film_product;

    @NonNull
    private FilmProductContract.FilmProductListPresenter mPresenter;

    private final TextView mName;

    public FilmProductViewHolder(View itemView, @NonNull FilmProductContract.FilmProductListPresenter presenter) {
        super(itemView);
        mPresenter = presenter;

        mName = (TextView) findViewById(R.id.txtName);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it follows later inserts and removals. It
                // can be RecyclerView.NO_POSITION (-1) while the holder has no current position,
                // and it is passed on unchanged.
                mPresenter.onItemClicked(getAdapterPosition());
            }
        });
    }

    @Override
    public void setName(String name) {
        mName.setText(name);
    }
}
