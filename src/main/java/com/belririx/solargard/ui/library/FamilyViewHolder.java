/*
 * Holds one family row: it shows the family name and reports taps on its button to a listener,
 * passing the row's adapter position.
 */
package com.belririx.solargard.ui.library;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.adapter.BaseViewHolder;

public class FamilyViewHolder extends BaseViewHolder implements LibraryCategoriesContract.FamilyView {
    /**
     * Public so that FamiliesAdapter can inflate rows for this holder.
     */
    @LayoutRes public static final int LAYOUT_RES = R.layout.item_library_film_family;

    private final TextView mNameText;
    private OnFamilyClickListener mOnFamilyClickListener;

    public FamilyViewHolder(View itemView, OnFamilyClickListener onFamilyClickListener) {
        super(itemView);
        mOnFamilyClickListener = onFamilyClickListener;
        mNameText = (TextView) findViewById(R.id.txtName);

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the row is
                // being removed or laid out, and that value reaches the listener as is.
                mOnFamilyClickListener.onFamilyClicked(getAdapterPosition());
            }
        });
    }

    @Override
    public void setFamilyName(String name) {
        mNameText.setText(name);
    }

    public interface OnFamilyClickListener {
        void onFamilyClicked(int position);
    }
}
