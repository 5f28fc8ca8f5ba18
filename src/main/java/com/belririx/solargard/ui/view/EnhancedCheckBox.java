/*
 * A checkbox based on AppCompatCheckBox whose typeface can come from XML attributes through
 * TypefaceUtils at construction, or from setters that resolve a name or resource id through
 * TypefaceContainer. The String setter fulfils TypefaceHolder. The other overloads add a style or
 * take a resource id, and all of them pass the result to the widget's own setTypeface.
 */
package com.belririx.solargard.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.belririx.solargard.ui.typeface.TypefaceContainer;
import com.belririx.solargard.ui.typeface.TypefaceUtils;

public class EnhancedCheckBox extends AppCompatCheckBox implements TypefaceUtils.TypefaceHolder {
    public EnhancedCheckBox(Context context) {
        // No AttributeSet is given here, so no typeface attributes are applied.
        super(context);
    }

    public EnhancedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public EnhancedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // Hands the XML attributes to TypefaceUtils along with this view as the TypefaceHolder.
        TypefaceUtils.applyTypefaceAtts(attrs, this);
    }

    @Override
    public void setTypeface(String typefaceName){
        setTypeface(TypefaceContainer.getTypeface(this.getContext(),typefaceName));
    }

    public void setTypeface(String typefaceName,int style){
        setTypeface(TypefaceContainer.getTypeface(this.getContext(),typefaceName),style);
    }

    public void setTypeface(int typefaceResId){
        setTypeface(TypefaceContainer.getTypeface(this.getContext(),typefaceResId));
    }

    public void setTypeface(int typefaceResId,int style){
        setTypeface(TypefaceContainer.getTypeface(this.getContext(),typefaceResId),style);
    }
}
