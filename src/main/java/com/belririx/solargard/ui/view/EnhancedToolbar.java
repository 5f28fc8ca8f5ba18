/*
 * Toolbar that restyles its title with a large text size and a custom font after every setTitle
 * call, reaching the title view through reflection on a private Toolbar field.
 */
package com.belririx.solargard.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.typeface.TypefaceContainer;

import java.lang.reflect.Field;

/**
 * The class that represents a Toolbar with additional functions and styles
 */
public class EnhancedToolbar extends Toolbar {
    public EnhancedToolbar(Context context) {
        super(context);
    }

    public EnhancedToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTitle(int resId) {
        super.setTitle(resId);
        // Runs after super so the title view already exists once a non-empty title has been set.
        setupTitleFont();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        setupTitleFont();
    }

    private void setupTitleFont() {
        try {
            // The title view is a private field of Toolbar, so it is read by reflection; if the
            // field is absent or cannot be read, the title keeps its default style.
            final Field f = Toolbar.class.getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            final TextView mTitleTextView = (TextView) f.get(this);
            // The title view is not created until a non-empty title is set
            if (mTitleTextView == null) {
                return;
            }
            // getDimension returns pixels, so the size is set in pixel units to avoid scaling it
            // twice.
            mTitleTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimension(R.dimen.text_view_font_large)
            );
            mTitleTextView.setTypeface(TypefaceContainer.getTypeface(
                    getContext(),
                    getContext().getString(R.string.nunito_extrabold)));
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }
}
