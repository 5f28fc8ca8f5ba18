/*
 * A span that swaps the paint's typeface for one loaded through TypefaceContainer, so spans with
 * the same font name share one cached Typeface.
 */
package com.belririx.solargard.ui.typeface;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * A Custom Typeface Span
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private Typeface mTypeface;

    public TypefaceSpan(Context context, int id) {
        mTypeface = TypefaceContainer.getTypeface(context, id);
    }

    public TypefaceSpan(Context context, String name) {
        mTypeface = TypefaceContainer.getTypeface(context, name);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(mTypeface);

        // The same flag is ORed in during drawing as well, so measuring and drawing use matching
        // paint settings, and any flags already on the paint are kept.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);

        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
