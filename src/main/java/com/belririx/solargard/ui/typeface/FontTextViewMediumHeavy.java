package com.belririx.solargard.ui.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.view.EnhancedTextView;

/**
 * FontTextViewMediumHeavy
 * <p/>
 * This type of text view use the Nunito Extra Bold font
 * and the respective sized defined on the
 * dimens file
 */
public class FontTextViewMediumHeavy extends EnhancedTextView {

    /**
     * Constructor for the class
     *
     * @param context the application context
     */
    public FontTextViewMediumHeavy(Context context) {
        // Running init() after super means XML or style text size and font on this view are
        // overridden.
        super(context);
        init();
    }

    /**
     * Constructor for the class
     *
     * @param context      the application context
     * @param attributeSet the attribute set
     */
    public FontTextViewMediumHeavy(Context context, AttributeSet attributeSet) {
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
    public FontTextViewMediumHeavy(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    /**
     * Set the text size and font name
     */
    private void init() {
        // Pixels from getDimension go in as PX. For example, 16sp at scale 2.0 returns 32.0; read
        // as SP it would become 64.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimension(R.dimen.text_view_font_medium));
        setTypeface(getContext().getString(R.string.nunito_extrabold));
    }
}
