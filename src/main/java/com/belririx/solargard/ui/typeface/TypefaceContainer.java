package com.belririx.solargard.ui.typeface;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * A container for custom typefaces. Currently caches typefaces.
 */
public class TypefaceContainer {

    /**
     * Keyed by the name exactly as passed, so two spellings of one file load it twice. Entries are
     * never removed, and the map has no locking.
     */
    private static final Map<String, Typeface> mFonts = new HashMap<String, Typeface>();

    /**
     * returns a typeface for the specified asset name. Typefaces are cached after creation.
     *
     * @param context {@link Context} The Application Context
     * @param name    {@link String} The Custom Typeface Asset Name
     * @return {@link android.graphics.Typeface} The custom typeface
     */
    public static Typeface getTypeface(Context context, String name) {
        Typeface typeface = mFonts.get(name);
        if (typeface == null) {
            // For example, the name "Example.ttf" is read from assets at "fonts/Example.ttf". If
            // the asset is missing, createFromAsset throws, nothing is cached, and the next call
            // tries again.
            typeface = Typeface.createFromAsset(context.getAssets(), getFontPathFromName(name));
            mFonts.put(name, typeface);
        }

        return typeface;
    }

    /**
     * returns a typeface for the specified asset name resource id. Typefaces are cached after creation.
     *
     * @param context {@link Context} The Application Context
     * @param resId   The Custom Typeface Asset Name string resource id
     * @return {@link android.graphics.Typeface} The custom typeface
     */
    public static Typeface getTypeface(Context context, int resId) {
        return TypefaceContainer.getTypeface(context, context.getResources().getString(resId));
    }

    /**
     * Get a string representation of the typeface path
     *
     * @param name {@link String} The name for the custom typeface
     * @return {@link String} a string representing the font path
     */
    private static String getFontPathFromName(String name) {
        return "fonts/" + name;
    }
}
