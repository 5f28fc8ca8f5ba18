package com.belririx.solargard.ui.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.view.EnhancedEditText;

/**
 * FontEditTextSmallMedium
 * <p/>
 * This type of edit text use the Nunito Semibold font
 * and the respective sized defined on the
 * dimens file
 */
public class FontEditTextSmallMedium extends EnhancedEditText {

    /**
     * Constructor for the class
     *
     * @param context the application context
     */
    public FontEditTextSmallMedium(Context context) {
        // init() runs last, so text size and font from XML or a style on this field are replaced
        // by the values below.
        super(context);
        init();
    }

    /**
     * Constructor for the class
     *
     * @param context      The application context
     * @param attributeSet The attribute set for this view
     */
    public FontEditTextSmallMedium(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    /**
     * Constructor for the class
     *
     * @param context      the application context
     * @param attributeSet The attribute set for this view
     * @param i            the default style attribute
     */
    public FontEditTextSmallMedium(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    /**
     * Set the text size and the font
     * for this edit text
     */
    private void init() {
        // Pixels from getDimension must be passed as PX to avoid scaling twice. For example, 14sp
        // at scale 1.5 returns 21.0; read as SP that would become 31.5.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimension(R.dimen.text_view_font_small));
        setTypeface(getContext().getString(R.string.nunito_semibold));
    }

}
