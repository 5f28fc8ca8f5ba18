package com.belririx.solargard.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Grid cell layout that takes the height of the tallest cell measured in its grid row, so all
 * cells of one row of a {@link MeasureGridView} are equally high
 */
public class GridViewItemLayout extends LinearLayout {

    /**
     * Tallest measured height of each grid row. Shared by all cells of the one grid.
     */
    private static int[] mMaxRowHeight;

    private static int mNumColumns;

    /**
     * Adapter position of this cell
     */
    private int mPosition;

    public GridViewItemLayout(Context context) {
        super(context);
    }

    public GridViewItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Clears the row heights for a grid of itemCount cells in numColumns columns. With fewer than
     * two columns the cells keep their own heights.
     */
    public static void initItemLayout(int numColumns, int itemCount) {
        mNumColumns = numColumns;
        if (numColumns > 1) {
            mMaxRowHeight = new int[(itemCount + numColumns - 1) / numColumns];
        } else {
            mMaxRowHeight = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mNumColumns <= 1) {
            return;
        }

        int row = mPosition / mNumColumns;

        if (getMeasuredHeight() > mMaxRowHeight[row]) {
            mMaxRowHeight[row] = getMeasuredHeight();
        }
        setMeasuredDimension(getMeasuredWidth(), mMaxRowHeight[row]);
    }
}
