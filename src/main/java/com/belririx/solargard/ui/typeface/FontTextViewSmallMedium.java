package com.belririx.solargard.ui.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.view.EnhancedTextView;

/**
 * FontTextViewSmallMedium
 * <p/>
 * This type of text view use the Nunito Semibold font
 * and the respective sized defined on the
 * dimens file
 */
public class FontTextViewSmallMedium extends EnhancedTextView {

    /**
     * Constructor for the class
     *
     * @param context the application context
     */
    public FontTextViewSmallMedium(Context context) {
        // init() runs after the parent constructor, so XML or style text size and font are
        // replaced.
        super(context);
        init();
    }

    /**
     * Constructor for the class
     *
     * @param context      the application context
     * @param attributeSet the attribute set
     */
    public FontTextViewSmallMedium(Context context, AttributeSet attributeSet) {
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
    public FontTextViewSmallMedium(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    /**
     * Set the text size and font name
     */
    private void init() {
        // getDimension has already scaled the value, so PX is used. For example, 12sp at scale 1.5
        // returns 18.0 rather than 27.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimension(R.dimen.text_view_font_small));
        setTypeface(getContext().getString(R.string.nunito_semibold));
    }
}
