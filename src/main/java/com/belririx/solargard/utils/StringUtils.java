/*
 * Builds the text an edit would produce, with arguments shaped like InputFilter.filter.
 */
package com.belririx.solargard.utils;

import android.text.Spanned;

public class StringUtils {

    public static String insert(CharSequence original, CharSequence insert, int dstart){
        String beforeDstart = original.toString().substring(0, dstart);
        String afterDstart = original.toString().substring(dstart);
        String result = beforeDstart + insert + afterDstart;
        return result;
    }

    public static String replace(CharSequence source, int start, int end, Spanned dest, int dstart, int dend){
        String beforeDstart = dest.toString().substring(0, dstart);
        // For dest "abcd", dstart 1, dend 3 and source "XY" over 0..2, the result is "aXYd".
        // Indices out of range throw StringIndexOutOfBoundsException.
        String afterDstart = dest.toString().substring(dend);
        String result = beforeDstart + source.subSequence(start, end) + afterDstart;
        return result;
    }

}
