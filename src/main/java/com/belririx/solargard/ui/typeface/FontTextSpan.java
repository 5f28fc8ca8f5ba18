package com.belririx.solargard.ui.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * FontTextSpan
 * <p/>
 * This class handle the creation and the set up of a
 * text span that applies a custom font to a segment of
 * text
 */
public class FontTextSpan extends MetricAffectingSpan {

    /**
     * The typeface to set.
     */
    final Typeface customFont;

    /**
     * Construct a {@link FontTextSpan} given a string resource id and a application context
     *
     * @param resourceName the string resource id holding the font name
     * @param context      the application context
     */
    public FontTextSpan(int resourceName, Context context) {
        // The resource holds a file name under assets/fonts; the typeface comes from the shared
        // cache, so spans of one font share one instance.
        customFont = TypefaceContainer.getTypeface(context, context.getResources().getString(resourceName));
    }

    /**
     * Construct a FontTextSpan given a font name and a application context
     *
     * @param customFont the font name
     * @param context    the application context
     */
    public FontTextSpan(String customFont, Context context) {
        // A missing asset makes the lookup throw here, while the span is being constructed.
        this.customFont = TypefaceContainer.getTypeface(context, customFont);
    }

    /**
     * Handle the change done on the measure
     * state of the view
     *
     * @param paint the view paint
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measure and draw must apply the same typeface, or widths computed during layout will not
        // match the drawn glyphs. A null typeface leaves the paint's current one.
        if (customFont != null) {
            paint.setTypeface(customFont);
        }
    }

    /**
     * Handle the change done on the draw
     * state of the view
     *
     * @param paint the view paint
     */
    @Override
    public void updateDrawState(TextPaint paint) {
        if (customFont != null) {
            paint.setTypeface(customFont);
        }
    }

    /**
     * Return the {@link MetricAffectingSpan} for this class
     *
     * @return the {@link MetricAffectingSpan} for this class
     */
    @Override
    public MetricAffectingSpan getUnderlying() {
        // This span wraps no other span, so it reports itself.
        return this;
    }

}
