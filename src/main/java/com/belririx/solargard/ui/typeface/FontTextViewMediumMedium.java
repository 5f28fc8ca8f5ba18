package com.belririx.solargard.ui.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.view.EnhancedTextView;

/**
 * FontTextViewMediumMedium
 * <p/>
 * This type of text view use the Nunito Semibold font
 * and the respective sized defined on the
 * dimens file
 */
public class FontTextViewMediumMedium extends EnhancedTextView {

    /**
     * Constructor for the class
     *
     * @param context the application context
     */
    public FontTextViewMediumMedium(Context context) {
        // init() is last, so any XML textSize or font on this view is replaced by the values
        // below.
        super(context);
        init();
    }

    /**
     * Constructor for the class
     *
     * @param context      the application context
     * @param attributeSet the attribute set
     */
    public FontTextViewMediumMedium(Context context, AttributeSet attributeSet) {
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
    public FontTextViewMediumMedium(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    /**
     * Set the text size and font name
     */
    private void init() {
        // getDimension already returns scaled pixels, hence PX. For example, 16sp at scale 1.5
        // gives 24.0 rather than 36.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimension(R.dimen.text_view_font_medium));
        setTypeface(getContext().getString(R.string.nunito_semibold));
    }
}
