package com.belririx.solargard.ui.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.view.EnhancedTextView;

/**
 * FontTextViewTinyMedium
 * <p/>
 * This type of text view use the Nunito SemiBold font
 * and the respective sized defined on the
 * dimens file
 */
public class FontTextViewTinyMedium extends EnhancedTextView {
    /**
     * Constructor for the class
     *
     * @param context the application context
     */
    public FontTextViewTinyMedium(Context context) {
        // init() follows super, so XML or style size and font on this view are replaced.
        super(context);
        init();
    }

    /**
     * Constructor for the class
     *
     * @param context      the application context
     * @param attributeSet the attribute set
     */
    public FontTextViewTinyMedium(Context context, AttributeSet attributeSet) {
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
    public FontTextViewTinyMedium(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    /**
     * Set the text size and font name
     */
    private void init() {
        // getDimension returns pixels already scaled, hence PX. For example, 10sp at scale 1.5
        // returns 15.0 rather than 22.5.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimension(R.dimen.text_view_font_tiny));
        setTypeface(getContext().getString(R.string.nunito_semibold));
    }
}
