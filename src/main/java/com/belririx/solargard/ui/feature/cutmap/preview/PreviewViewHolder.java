/*
 * Row holder for one film's cut-map preview: it looks up the film name, cut-map drawing, width,
 * length and required roll length views once, and the presenter fills them through the PreviewView
 * methods. Taps on the drawing are passed back to the presenter with the row's adapter position,
 * which the presenter uses to open the full diagram.
 */
package com.belririx.solargard.ui.feature.cutmap.preview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.cutmap.CutMap;
import com.belririx.solargard.ui.adapter.BaseViewHolder;
import com.belririx.solargard.ui.view.CutMapView;

class PreviewViewHolder extends BaseViewHolder implements CutMapPreviewContract.PreviewView {
    @LayoutRes
    static int LAYOUT_RES = R.layout.item_preview_cut_map_preview;
    @NonNull
    private CutMapPreviewContract.ListPresenter mPresenter;

    private final TextView mFilmNameView;
    private final CutMapView mCutMapView;
    private final TextView mWidthView;
    private final TextView mLengthView;
    private final TextView mRequiredLengthView;


    PreviewViewHolder(final View itemView, @NonNull CutMapPreviewContract.ListPresenter presenter) {
        super(itemView);
        mPresenter = presenter;
        mFilmNameView = (TextView) findViewById(R.id.txtFilmName);
        mCutMapView = (CutMapView) findViewById(R.id.viewCutMap);
        mWidthView = (TextView) findViewById(R.id.txtWidth);
        mLengthView = (TextView) findViewById(R.id.txtLength);
        mRequiredLengthView = (TextView) findViewById(R.id.txtRequiredLength);

        // Only the drawing is clickable, not the whole row. The position is read at click time
        // rather than at bind time, so it reflects the row's place in the list when tapped.
        mCutMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onPreviewClicked(getAdapterPosition());
            }
        });
    }

    @Override
    public void showFilmName(String text) {
        mFilmNameView.setText(text);
    }

    @Override
    public void showRequiredRollLength(String text) {
        mRequiredLengthView.setText(text);
    }

    @Override
    public void showCutMap(CutMap cutMap) {
        mCutMapView.setCutMap(cutMap);
    }

    @Override
    public void showWidth(String text) {
        mWidthView.setText(text);
    }

    @Override
    public void showLength(String text) {
        mLengthView.setText(text);
    }
}
