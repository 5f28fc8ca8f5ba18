/*
 * Shows one row per library category in a RecyclerView while holding no data itself. The presenter
 * supplies the count and fills each row, and it is also handed to every row holder so the holder
 * can call back into it.
 */
package com.belririx.solargard.ui.library;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.R78A.SolarGardSolutions.R;

public class CategoriesAdapter extends RecyclerView.Adapter<ProductTypeViewHolder> {
    @NonNull private LibraryCategoriesContract.CategoryListPresenter mPresenter;

    public CategoriesAdapter(@NonNull LibraryCategoriesContract.CategoryListPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public ProductTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductTypeViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_library_film_type, parent, false),
            mPresenter);
    }

    @Override
    public void onBindViewHolder(ProductTypeViewHolder holder, int position) {
        // The presenter looks up the category at this position, sets its name on the holder and
        // asks the holder to refresh its family list.
        mPresenter.bindCategoryView(holder, position);
    }

    @Override
    public int getItemCount() {
        return mPresenter.getCategoriesCount();
    }
}
