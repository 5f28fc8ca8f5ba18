package com.belririx.solargard.ui.neworder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.R78A.SolarGardSolutions.R;

/**
 * Holds no product data: every count and every row binding is read from the presenter at call
 * time, so a list refresh shows the presenter's current state.
 */
class ProductsAdapter extends RecyclerView.Adapter<ProductViewHolder> {

    @NonNull
    private NewOrderContract.ProductListPresenter mPresenter;

    public ProductsAdapter(@NonNull final NewOrderContract.ProductListPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ProductViewHolder(mPresenter, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        mPresenter.bindView(position, holder);
    }

    @Override
    public int getItemCount() {
        return mPresenter.getItemCount();
    }
}
