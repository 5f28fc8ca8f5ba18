/*
 * Row holder for one window in the cut-map preview: it finds the window name, film name, quantity,
 * width and length text views once and sets each from the presenter's formatted strings.
 */
package com.belririx.solargard.ui.feature.cutmap.preview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.adapter.BaseViewHolder;

class WindowViewHolder extends BaseViewHolder implements CutMapPreviewContract.WindowView {
    @LayoutRes
    static int LAYOUT_RES = R.layout.item_window_cut_map_preview;

    private final TextView mWindowNameView;
    private final TextView mFilmNameView;
    private final TextView mNumberView;
    private final TextView mWidthView;
    private final TextView mLengthView;

    WindowViewHolder(View itemView) {
        super(itemView);
        mWindowNameView = (TextView) findViewById(R.id.txtWindowName);
        mFilmNameView = (TextView) findViewById(R.id.txtFilmName);
        mNumberView = (TextView) findViewById(R.id.txtNumberWindows);
        mWidthView = (TextView) findViewById(R.id.txtWidth);
        mLengthView = (TextView) findViewById(R.id.txtLength);
    }

    @Override
    public void showWindowName(String text) {
        mWindowNameView.setText(text);
    }

    @Override
    public void showFilmName(String text) {
        mFilmNameView.setText(text);
    }

    @Override
    public void showWindowsNumber(String text) {
        mNumberView.setText(text);
    }

    @Override
    public void showWidth(String text) {
        mWidthView.setText(text);
    }

    /**
     * The height string is written into the view with id txtLength, so this row shows the window
     * height in its length field.
     */
    @Override
    public void showHeight(String text) {
        mLengthView.setText(text);
    }
}
