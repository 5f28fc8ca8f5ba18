package com.belririx.solargard.ui.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.view.EnhancedButton;

/**
 * FontButtonMediumHeavy
 * <p/>
 * This type of button use Nunito Extra Bold font
 * and the respective sized defined on the
 * dimens file
 */
public class FontButtonMediumHeavy extends EnhancedButton {

    /**
     * Constructor for the class
     *
     * @param context the application context
     */
    public FontButtonMediumHeavy(Context context) {
        // init() runs after the parent constructor, so this size and font replace any that were
        // set during construction, including textSize or font given in XML.
        super(context);
        init();
    }

    /**
     * Constructor for the class
     *
     * @param context      The application context
     * @param attributeSet The attributes set for this view
     */
    public FontButtonMediumHeavy(Context context, AttributeSet attributeSet) {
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
    public FontButtonMediumHeavy(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    /**
     * Set the text size and the font
     * for this button
     */
    private void init() {
        // getDimension already returns pixels scaled for the screen, so the unit must be PX. For
        // example, a 16sp dimen at scale 2.0 returns 32.0; passing that as SP would draw at 64.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimension(R.dimen.text_view_font_medium));
        setTypeface(getContext().getString(R.string.nunito_extrabold));
    }

}
