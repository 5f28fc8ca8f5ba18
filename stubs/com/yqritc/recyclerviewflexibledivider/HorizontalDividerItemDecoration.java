// Stand-in for com.yqritc:recyclerview-flexibledivider (HorizontalDividerItemDecoration).
// Why: the library was published on JCenter only and is not served. It keeps the builder calls the
// app makes (Builder(Context), color, colorResId, showLastDivider, build) and draws a line of the
// library's default size (2 px) in the given colour under each row, under the last row only when
// showLastDivider() was called.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_SIZE = 2;

    private final Paint mPaint = new Paint();
    /**
     * The size is fixed at 2 px here; the library's Builder also offers size() to change it.
     */
    private final int mSize = DEFAULT_SIZE;
    private final boolean mShowLastDivider;

    private HorizontalDividerItemDecoration(Builder builder) {
        mPaint.setColor(builder.mColor);
        mShowLastDivider = builder.mShowLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(parent, view)) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, child)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + (int) child.getTranslationY();
            c.drawRect(left + child.getTranslationX(), top, right + child.getTranslationX(), top + mSize, mPaint);
        }
    }

    private boolean hasDivider(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int itemCount = adapter != null ? adapter.getItemCount() : 0;
        return mShowLastDivider || position < itemCount - 1;
    }

    public static class Builder {
        private final Context mContext;
        /**
         * With no color call this stays 0, a transparent line in this stub, whereas the library
         * falls back to the theme's list divider drawable.
         */
        private int mColor;
        private boolean mShowLastDivider = false;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder color(int color) {
            mColor = color;
            return this;
        }

        public Builder colorResId(int colorId) {
            return color(ContextCompat.getColor(mContext, colorId));
        }

        public Builder showLastDivider() {
            mShowLastDivider = true;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
