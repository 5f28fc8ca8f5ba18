package com.belririx.solargard.ui.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.view.EnhancedTextView;

/**
 * FontTextViewSmallHeavy
 * <p/>
 * This type of text view use the Nunito Extra Bold font
 * and the respective sized defined on the
 * dimens file
 */
public class FontTextViewSmallHeavy extends EnhancedTextView {

    /**
     * Constructor for the class
     *
     * @param context the application context
     */
    public FontTextViewSmallHeavy(Context context) {
        // Called after super so size and font from XML attributes or a style do not remain in
        // effect.
        super(context);
        init();
    }

    /**
     * Constructor for the class
     *
     * @param context      the application context
     * @param attributeSet the attribute set
     */
    public FontTextViewSmallHeavy(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    /**
     * Constructor for the class
     *
     * @param context      the application context
     * @param attributeSet the attribute set for this view
     * @param i            the default style attribute
     */
    public FontTextViewSmallHeavy(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    /**
     * Set the text size and font name
     */
    private void init() {
        // The value is already in pixels, so it must be PX. For example, 12sp at scale 2.0 returns
        // 24.0, not 48.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimension(R.dimen.text_view_font_small));
        setTypeface(getContext().getString(R.string.nunito_extrabold));
    }
}
