package com.belririx.solargard.ui.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.view.EnhancedTextView;

/**
 * FontTextViewTinyHeavy
 * <p/>
 * This type of text view use the Nunito Extra Bold font
 * and the respective sized defined on the
 * dimens file
 */
public class FontTextViewTinyHeavy extends EnhancedTextView {

    /**
     * Constructor for the class
     *
     * @param context the application context
     */
    public FontTextViewTinyHeavy(Context context) {
        // Setting size and font after super overrides any textSize or font given in XML or a
        // style.
        super(context);
        init();
    }

    /**
     * Constructor for the class
     *
     * @param context      the application context
     * @param attributeSet the attribute set
     */
    public FontTextViewTinyHeavy(Context context, AttributeSet attributeSet) {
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
    public FontTextViewTinyHeavy(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    /**
     * Set the text size and font name
     */
    private void init() {
        // Pixels from getDimension are passed as PX. For example, 10sp at scale 2.0 returns 20.0;
        // treated as SP it would draw at 40.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimension(R.dimen.text_view_font_tiny));
        setTypeface(getContext().getString(R.string.nunito_extrabold));
    }
}
