package com.belririx.solargard.ui.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.view.EnhancedCheckBox;

/**
 * FontCheckBoxSmallMedium
 * <p/>
 * This type of checkbox use Nunito Semibold font
 * and the respective sized defined on the
 * dimens file
 */
public class FontCheckBoxSmallMedium extends EnhancedCheckBox {


    /**
     * Constructor for the class
     *
     * @param context the application context
     */
    public FontCheckBoxSmallMedium(Context context) {
        // Called after super so the fixed size and font win over anything the parent constructor
        // applied from XML attributes or a style.
        super(context);
        init();
    }

    /**
     * Constructor for the class
     *
     * @param context      the application context
     * @param attributeSet the attribute set for this view
     */
    public FontCheckBoxSmallMedium(Context context, AttributeSet attributeSet) {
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
    public FontCheckBoxSmallMedium(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    /**
     * Set the text size and the font
     * for this checkbox
     */
    private void init() {
        // getDimension has applied density and font scale already, so PX keeps it unscaled. For
        // example, 12sp at scale 2.0 gives 24.0 pixels, not 48.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimension(R.dimen.text_view_font_small));
        setTypeface(getContext().getString(R.string.nunito_semibold));
    }
}
