/*
 * Radio button whose typeface can be set from XML attributes or by font asset name or resource id,
 * each resolved through TypefaceContainer.
 */
package com.belririx.solargard.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.belririx.solargard.ui.typeface.TypefaceContainer;
import com.belririx.solargard.ui.typeface.TypefaceUtils;

/**
 * The class that represents a RadioButton with additional functions and styles
 */
public class EnhancedRadioButton extends AppCompatRadioButton implements TypefaceUtils.TypefaceHolder {
    /**
     * The code-only constructor has no attribute set, so no typeface attributes are applied.
     */
    public EnhancedRadioButton(final Context context) {
        super(context);
    }

    public EnhancedRadioButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.applyAttributes(attrs);
    }

    public EnhancedRadioButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.applyAttributes(attrs);
    }

    private void applyAttributes(final AttributeSet attrs) {
        // Typeface attributes from XML are handed to TypefaceUtils, which calls back into the
        // setTypeface overloads of this holder.
        TypefaceUtils.applyTypefaceAtts(attrs, this);
    }

    @Override
    public void setTypeface(final String fontAssetName) {
        this.setTypeface(TypefaceContainer.getTypeface(this.getContext(), fontAssetName));
    }

    /**
     * The style variants pass the style flag along with the resolved typeface to the platform
     * setter.
     */
    public void setTypeface(final String fontAssetName, final int style) {
        this.setTypeface(TypefaceContainer.getTypeface(this.getContext(), fontAssetName), style);
    }

    public void setTypeface(final int resId) {
        this.setTypeface(TypefaceContainer.getTypeface(this.getContext(), resId));
    }

    public void setTypeface(final int resId, final int style) {
        this.setTypeface(TypefaceContainer.getTypeface(this.getContext(), resId), style);
    }
}
