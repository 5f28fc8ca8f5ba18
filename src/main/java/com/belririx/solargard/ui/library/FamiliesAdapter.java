/*
 * Lists the families of one category, chosen by setCategoryPosition. Every count, bind and click
 * is forwarded to the presenter together with that category position.
 */
package com.belririx.solargard.ui.library;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FamiliesAdapter extends RecyclerView.Adapter<FamilyViewHolder> {

    /**
     * Stays -1 until setCategoryPosition is called. It must be set before the list is laid out,
     * because the presenter uses it as an index into the library list.
     */
    private int mCategoryPosition = -1;
    @NonNull private LibraryCategoriesContract.FamilyListPresenter mPresenter;

    public FamiliesAdapter(@NonNull LibraryCategoriesContract.FamilyListPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public FamilyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FamilyViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(FamilyViewHolder.LAYOUT_RES, parent, false),
            new FamilyViewHolder.OnFamilyClickListener() {
                @Override
                public void onFamilyClicked(int position) {
                    // The category position is read when the click happens, so it matches the
                    // category this adapter was last set to.
                    mPresenter.familySelected(position, mCategoryPosition);
                }
            });
    }

    @Override
    public void onBindViewHolder(FamilyViewHolder holder, int position) {
        mPresenter.bindFamilyView(holder, position, mCategoryPosition);
    }

    @Override
    public int getItemCount() {
        return mPresenter.getFamiliesCount(mCategoryPosition);
    }

    public void setCategoryPosition(int categoryPosition) {
        mCategoryPosition = categoryPosition;
    }
}
