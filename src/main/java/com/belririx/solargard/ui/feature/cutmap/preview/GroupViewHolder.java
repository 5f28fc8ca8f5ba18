/*
 * Row holder for a group header in the cut-map preview list: it finds the title text view once at
 * construction and sets the presenter-formatted title when bound.
 */
package com.belririx.solargard.ui.feature.cutmap.preview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.adapter.BaseViewHolder;

class GroupViewHolder extends BaseViewHolder implements CutMapPreviewContract.GroupView {
    @LayoutRes
    static int LAYOUT_RES = R.layout.item_group_cut_map_preview;

    private final TextView mTitleTxt;


    GroupViewHolder(View itemView) {
        super(itemView);
        mTitleTxt = (TextView) findViewById(R.id.txtTitle);
    }

    @Override
    public void showTitle(String text) {
        mTitleTxt.setText(text);
    }
}
