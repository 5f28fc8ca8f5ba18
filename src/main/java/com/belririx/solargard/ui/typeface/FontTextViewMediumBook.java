package com.belririx.solargard.ui.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.view.EnhancedTextView;

/**
 * FontTextViewMediumBook
 * <p/>
 * This type of text view use the Nunito Regular font
 * and the respective sized defined on the
 * dimens file
 */
public class FontTextViewMediumBook extends EnhancedTextView {

    /**
     * Constructor for the class
     *
     * @param context the application context
     */
    public FontTextViewMediumBook(Context context) {
        // Called after super so the fixed size and font replace any textSize or font given in XML
        // or a style.
        super(context);
        init();
    }

    /**
     * Constructor for the class
     *
     * @param context      the application context
     * @param attributeSet the attribute set
     */
    public FontTextViewMediumBook(Context context, AttributeSet attributeSet) {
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
    public FontTextViewMediumBook(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }


    /**
     * Set the text size and font name
     */
    private void init() {
        // getDimension applies density and font scale, so PX avoids doubling it. For example, 16sp
        // at scale 1.5 gives 24.0 pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimension(R.dimen.text_view_font_medium));
        setTypeface(getContext().getString(R.string.nunito_regular));
    }
}
