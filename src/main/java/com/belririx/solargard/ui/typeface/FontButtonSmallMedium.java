package com.belririx.solargard.ui.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.view.EnhancedButton;

/**
 * FontButtonSmallMedium
 * <p/>
 * This type of button use Nunito Semibold font
 * and the respective sized defined on the
 * dimens file
 */
public class FontButtonSmallMedium extends EnhancedButton {

    /**
     * Constructor for the class
     *
     * @param context the application context
     */
    public FontButtonSmallMedium(Context context) {
        // init() comes after super, so XML or style text size and font on this button do not
        // survive construction.
        super(context);
        init();
    }

    /**
     * Constructor for the class
     *
     * @param context      The application context
     * @param attributeSet The attributes set for this view
     */
    public FontButtonSmallMedium(Context context, AttributeSet attributeSet) {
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
    public FontButtonSmallMedium(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    /**
     * Set the text size and the font
     * for this button
     */
    private void init() {
        // The dimension is already in pixels, hence COMPLEX_UNIT_PX. For example, a 12sp dimen at
        // font scale 1.5 returns 18.0; treating 18.0 as SP would scale it again to 27.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimension(R.dimen.text_view_font_small));
        setTypeface(getContext().getString(R.string.nunito_semibold));
    }

}
