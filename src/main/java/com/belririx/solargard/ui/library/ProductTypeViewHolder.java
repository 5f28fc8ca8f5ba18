/*
 * Binds one product type row in the library categories list: a type name, a view-all button and a
 * horizontal list of that type's families. The holder owns a FamiliesAdapter built on the same
 * presenter. Before each refresh, updateFamilyList passes the row's adapter position to that
 * adapter, so it stays tied to whichever row the holder currently shows.
 */
package com.belririx.solargard.ui.library;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.adapter.BaseViewHolder;

/**
 * ProductTypeViewHolder
 * A view holder for a product type.  It holds
 * a horizontal recycler view to hold all of the families under the type
 *
 * @see FamiliesAdapter
 */

public class ProductTypeViewHolder extends BaseViewHolder
        implements LibraryCategoriesContract.CategoryView {

    private final TextView mTypeText;
    private final View mViewAllBtn;
    private final RecyclerView mRecyclerView;
    private final FamiliesAdapter mAdapter;

    /**
     * Shared with the families adapter. It receives view-all clicks keyed by this holder's adapter
     * position.
     */
    @NonNull
    private LibraryCategoriesContract.CategoryListPresenter mPresenter;

    @LayoutRes
    public static final int LAYOUT_RES = R.layout.item_library_film_type;

    public ProductTypeViewHolder(View itemView, @NonNull LibraryCategoriesContract.CategoryListPresenter presenter) {
        super(itemView);
        mPresenter = presenter;

        mTypeText = (TextView)findViewById(R.id.txtType);
        mViewAllBtn = findViewById(R.id.btnViewAll);
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);

        /* configure the recycler view to be horizontal */
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new FamiliesAdapter(presenter);
        mRecyclerView.setAdapter(mAdapter);

        // Every item gets the offset on its top, bottom and left, and only the last also gets it
        // on the right. For example, with an 8px offset and three items, there are 8px gaps
        // between items and 8px at both ends, with no doubled spacing.
        final int offset = getContext().getResources().getDimensionPixelOffset(R.dimen.offset_family_item_library);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                int position = parent.getChildAdapterPosition(view);

                if(position == parent.getAdapter().getItemCount()-1) {

                    outRect.set(offset, offset, offset, offset);

                } else {
                    outRect.set(offset, offset, 0, offset);
                }
            }
        });

        mViewAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays correct after the holder is
                // rebound to another row.
                mPresenter.viewAllFamilies(getAdapterPosition());
            }
        });
    }

    @Override
    public void setCategoryName(String name) {
        mTypeText.setText(name);
    }

    @Override
    public void updateFamilyList() {
        // The adapter is given the current row position before it redraws, so a recycled holder
        // does not keep a stale position.
        mAdapter.setCategoryPosition(getAdapterPosition());
        mAdapter.notifyDataSetChanged();
    }
}
