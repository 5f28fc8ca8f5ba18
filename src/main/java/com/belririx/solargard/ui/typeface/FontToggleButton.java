/*
 * A ToggleButton that implements TypefaceHolder, so TypefaceUtils.applyTypefaceAtts can read a
 * typeface name from XML attributes and pass it back through setTypeface(String). Each name or
 * resource-id overload looks the font up in TypefaceContainer's shared cache and forwards the
 * result to the platform setTypeface.
 */
package com.belririx.solargard.ui.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * Typeface enable version of {@link android.widget.ToggleButton}
 * This version automatically provides attributes-based custom typeface-enabling. This is a drop in replacement.
 */
public class FontToggleButton extends ToggleButton implements TypefaceUtils.TypefaceHolder {

    public FontToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    public FontToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    /**
     * With no attribute set, no typeface is applied here, and the view keeps its default until a
     * setTypeface overload is called.
     */
    public FontToggleButton(Context context) {
        super(context);
    }

    @Override
    public void setTypeface(String name) {
        setTypeface(TypefaceContainer.getTypeface(getContext(), name));
    }

    public void setTypeface(String name, int style) {
        setTypeface(TypefaceContainer.getTypeface(getContext(), name), style);
    }

    public void setTypeface(int id) {
        setTypeface(TypefaceContainer.getTypeface(getContext(), id));
    }

    public void setTypeface(int id, int style) {
        setTypeface(TypefaceContainer.getTypeface(getContext(), id), style);
    }


    private void applyAttributes(AttributeSet attrs) {
        TypefaceUtils.applyTypefaceAtts(attrs, this);
    }
}
