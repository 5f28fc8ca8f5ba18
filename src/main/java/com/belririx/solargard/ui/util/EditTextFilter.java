/*
 * Input filters that rebuild the text the field would hold after an edit and reject the edit, by
 * returning "", unless that text matches a numeric pattern. Otherwise the inserted characters are
 * kept unchanged.
 */
package com.belririx.solargard.ui.util;

import android.text.InputFilter;
import android.text.Spanned;

import com.belririx.solargard.utils.StringUtils;

public class EditTextFilter {

    /**
     *Decimal filter allows to paste any decimal with format: 12345.12
     */
    public static class DecimalFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            String result = StringUtils.replace(source, start, end, dest, dstart, dend);
            // Up to 9 integer digits and up to 2 decimals: "123.45" passes, "1.234" is rejected,
            // and "" and "." both pass.
            if (!result.matches("([0-9]{0,9}\\.[0-9]{0,2})|([0-9]{0,9})")) { return ""; }
            return source.subSequence(start, end);
        }
    }
    
    /**
     *Accepts input only if the resulting text matches the given regular expression
     */
    public static class RegexpFilter implements InputFilter {

        private String regexp;
        
        public RegexpFilter(String regexp){
            this.regexp = regexp;
        }
        
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            String result = StringUtils.replace(source, start, end, dest, dstart, dend);
            // Matches the whole text against regexp, so the pattern must also accept partial input
            // such as an empty field.
            if (!result.matches(regexp)) { return ""; }
            return source.subSequence(start, end);
        }
    }
    
    public static class PercentDecimalFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            String result = StringUtils.replace(source, start, end, dest, dstart, dend);
            // Up to 2 integer digits and 2 decimals, so "99.99" passes and "100" is rejected.
            if (!result.matches("([0-9]{0,2}\\.[0-9]{0,2})|([0-9]{0,2})")) { return ""; }
            return source.subSequence(start, end);
        }
    }
    
    
    public static class DiscountTaxFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            String result = StringUtils.replace(source, start, end, dest, dstart, dend);
            // The pattern alone would accept 7 characters, for example "1234.12"; this cap rejects
            // it, so 4 integer digits can only take one decimal.
            if (result.length() > 6) return "";
            if (!result.matches("([0-9]{0,4}\\.[0-9]{0,2})|([0-9]{0,4})")) { return ""; }
            return source.subSequence(start, end);
        }
    }
    
        
    public static class ScafoldingFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            String result = StringUtils.replace(source, start, end, dest, dstart, dend);
            // The pattern would allow "123456.12" (9 characters); the cap of 8 leaves one decimal
            // when there are 6 integer digits.
            if (result.length() > 8) return "";
            if (!result.matches("([0-9]{0,6}\\.[0-9]{0,2})|([0-9]{0,6})")) { return ""; }
            return source.subSequence(start, end);
        }
    }
    

}
