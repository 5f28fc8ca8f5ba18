/*
 * Grid view that, on a layout with changed bounds, picks a column count from the number of window
 * type items and sizes the items to fit.
 */
package com.belririx.solargard.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.belririx.solargard.ui.adapter.WindowTypeAdapter;

/**
 * Special GridView that sizes the window type items to its width
 */
public class MeasureGridView extends GridView {

    public MeasureGridView(Context context) {
        super(context);
    }

    public MeasureGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            // Expects a WindowTypeAdapter to be set; any other adapter fails this cast.
            WindowTypeAdapter adapter = (WindowTypeAdapter) getAdapter();

            // Integer division runs before rounding: 5 items give 2 columns and 4 give 2.
            int numColumns = Math.round(adapter.getCount() / 2);
            GridViewItemLayout.initItemLayout(numColumns, adapter.getCount());

            // With one column or none, items keep their own size; otherwise each gets an equal
            // share of the measured width.
            if (numColumns > 1) {
                adapter.measureItems(getMeasuredWidth() / numColumns);
            }
        }
        super.onLayout(changed, l, t, r, b);
    }
}
