package com.belririx.solargard.ui.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.view.EnhancedRadioButton;

/**
 * FontRadioButtonSmallHeavy
 * <p/>
 * This type of radio button use Nunito Extra Bold font
 * and the respective sized defined on the
 * dimens file
 */
public class FontRadioButtonSmallHeavy extends EnhancedRadioButton {

    /**
     * Constructor for the class
     *
     * @param context the application context
     */
    public FontRadioButtonSmallHeavy(Context context) {
        // Setting size and font after super means layout attributes for textSize or font on this
        // radio button have no lasting effect.
        super(context);
        init();
    }

    /**
     * Constructor for the class
     *
     * @param context      The application context
     * @param attributeSet The attribute set for this view
     */
    public FontRadioButtonSmallHeavy(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    /**
     * Constructor for the class
     *
     * @param context      The application context
     * @param attributeSet The attribute set for this view
     * @param i            The default style attribute
     */
    public FontRadioButtonSmallHeavy(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    /**
     * Set the text size and the font
     * for this radio button
     */
    private void init() {
        // getDimension returns a value already scaled to pixels, so COMPLEX_UNIT_PX is required.
        // For example, 12sp at scale 2.0 returns 24.0; as SP it would render at 48.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimension(R.dimen.text_view_font_small));
        setTypeface(getContext().getString(R.string.nunito_extrabold));
    }
}
