/*
 * Radio button that pre-renders a check circle drawable into a bitmap once and paints it over a
 * corner while checked, choosing the opposite corner when the view is rotated 180 degrees.
 */
package com.belririx.solargard.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.sg.R78A.SolarGardSolutions.R;

/**
 * Special class for displaying outdoor shading options. It draws a rotated check circle graphic in a corner when checked.
 */
public class OutdoorShadingRadioButton extends AppCompatRadioButton {
    /**
     * Built once at construction with the drawable's intrinsic size and reused on every draw.
     */
    private Bitmap mCheckCircleBitmap;

    public OutdoorShadingRadioButton(Context context) {
        super(context);
        initView();
    }

    public OutdoorShadingRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OutdoorShadingRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_check_circle);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop the drawable is wrapped and mutated so that changes to it do not
            // affect other users of the same resource.
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        mCheckCircleBitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(mCheckCircleBitmap);
        // Uses the view's rotation at construction time; a rotation set later does not redraw the
        // bitmap.
        canvas.rotate(getRotation(), canvas.getWidth() / 2, canvas.getHeight() / 2);

        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isChecked()) {
            // For a 48 px bitmap, top is -16 and left is width - 32, so a third of the circle
            // hangs past the top and right edges.
            float top = -mCheckCircleBitmap.getWidth() / 3f;
            float left = getMeasuredWidth() - mCheckCircleBitmap.getWidth() / 1.5f;

            // A button rotated by 180 degrees gets the check circle in the opposite corner
            if (getRotation() == 180) {
                // Rotated 180: for 48 px, top is height - 32 and left is -16, so the circle
                // overhangs the bottom-left corner instead.
                top = getMeasuredHeight() - mCheckCircleBitmap.getWidth() * 0.6666667f;
                left = -mCheckCircleBitmap.getWidth() * 0.33333334f;
            }

            canvas.drawBitmap(mCheckCircleBitmap, left, top, null);
        }
    }
}
