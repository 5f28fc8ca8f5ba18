package com.belririx.solargard.ui.typeface;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.sg.R78A.SolarGardSolutions.R;

/**
 * Common utility methods
 */
public final class TypefaceUtils {

    /**
     * Apply custom typeface styling
     *
     * @param attrs {@link android.util.AttributeSet}
     * @param view  ({@link android.view.View} that implements {@link TypefaceHolder} }
     * @param <T>   {@link android.view.View} type implements {@link TypefaceHolder}
     */
    public static final <T extends View & TypefaceHolder> void applyTypefaceAtts(AttributeSet attrs, T view) {
        // In layout preview no assets are loaded, and the default typeface stays.
        if(view.isInEditMode()) return;

        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.FontTextView);
        // first attribute of the FontTextView styleable holds the typeface name
        String typefaceName = a.getString(0);
        // An absent attribute gives null, so the view keeps the typeface its constructor set.
        if (typefaceName != null) {
            view.setTypeface(typefaceName);
        }
        // Recycled on both paths; the TypedArray must not be read after this.
        a.recycle();
    }

    /**
     * Interface which represents a {@link View} that can set it's typeface.
     */
    public interface TypefaceHolder {

        /**
         * Set the typeface to be used by the view.
         * @param typefaceName {@link String} The specified typeface name
         */
        public void setTypeface(String typefaceName);

    }

}
