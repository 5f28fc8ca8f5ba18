package com.belririx.solargard.ui.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.view.EnhancedTextView;

/**
 * FontTextViewLargeMedium
 * <p/>
 * This type of text view use the Nunito Semibold font
 * and the respective sized defined on the
 * dimens file
 */
public class FontTextViewLargeMedium extends EnhancedTextView {

    /**
     * Constructor for the class
     *
     * @param context the application context
     */
    public FontTextViewLargeMedium(Context context) {
        // init() follows super, so size and font set in XML or a style on this view are replaced.
        super(context);
        init();
    }

    /**
     * Constructor for the class
     *
     * @param context      The application context
     * @param attributeSet The attribute set for this view
     */
    public FontTextViewLargeMedium(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    /**
     * Constructor for the class
     *
     * @param context      The application context
     * @param attributeSet The attribute set for this view
     * @param i            the default style attribute
     */
    public FontTextViewLargeMedium(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    /**
     * Set the size for the textview and the font
     */
    private void init() {
        // The dimension is already in pixels, so it is passed as PX. For example, 20sp at scale
        // 2.0 returns 40.0, which as SP would draw at 80.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimension(R.dimen.text_view_font_large));
        setTypeface(getContext().getString(R.string.nunito_semibold));
    }
}
