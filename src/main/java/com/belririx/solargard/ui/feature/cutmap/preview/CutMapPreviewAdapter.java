/*
 * Fills a RecyclerView of cut-map rows from a ListPresenter, which decides the count, the type and
 * the content of each row. A row's view type is the ordinal of its CutMapDataType, and
 * onCreateViewHolder turns that number back into the constant to inflate one of three holder
 * kinds. onBindViewHolder asks the presenter for the type again and casts the holder to the
 * matching view interface, so that the presenter fills the row by position.
 */
package com.belririx.solargard.ui.feature.cutmap.preview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belririx.solargard.domain.vo.CutMapDataType;

class CutMapPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    private CutMapPreviewContract.ListPresenter mPresenter;

    CutMapPreviewAdapter(@NonNull CutMapPreviewContract.ListPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is turned back by values() in onCreateViewHolder, so both directions stay in
        // step as long as they use the same enum.
        return mPresenter.getItemViewType(position).ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (CutMapDataType.values()[viewType]) {
            case CUT_MAP:
                View previewLayout = LayoutInflater.from(parent.getContext())
                        .inflate(PreviewViewHolder.LAYOUT_RES, parent, false);
                // Only the preview holder is handed the presenter.
                return new PreviewViewHolder(previewLayout, mPresenter);
            case WINDOW:
                View windowLayout = LayoutInflater.from(parent.getContext())
                        .inflate(WindowViewHolder.LAYOUT_RES, parent, false);
                return new WindowViewHolder(windowLayout);
            // Any type other than CUT_MAP or WINDOW gets a group row.
            default:
                View groupLayout = LayoutInflater.from(parent.getContext())
                        .inflate(GroupViewHolder.LAYOUT_RES, parent, false);
                return new GroupViewHolder(groupLayout);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (mPresenter.getItemViewType(position)) {
            case CUT_MAP:
                // Each cast relies on onCreateViewHolder having made the holder class that matches
                // the same type.
                mPresenter.bindPreviewView((CutMapPreviewContract.PreviewView) holder, position);
                break;
            case WINDOW:
                mPresenter.bindWindowView((CutMapPreviewContract.WindowView) holder, position);
                break;
            case GROUP:
                mPresenter.bindGroupView((CutMapPreviewContract.GroupView) holder, position);
                break;
            default:
                // Nothing
        }
    }

    @Override
    public int getItemCount() {
        return mPresenter.getItemCount();
    }

}
