/*
 * Checks form input text. The methods that take an EnhancedEditText pass the result to that view
 * through setIsValueValid. The boolean checks have no side effects, and the field variants either
 * call them or repeat the same test, so both give the same result for the same input.
 */
package com.belririx.solargard.utils;

import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.ui.view.EnhancedEditText;

import java.util.regex.Pattern;

public class Validator {
    private static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                    "\\@" +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                    "(" +
                    "\\." +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                    ")+");

    public static boolean validateEmail(String email){
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    public static void validFieldEmail(String value, EnhancedEditText view){
        view.setIsValueValid(validateEmail(value));
    }

    public static boolean validatePassword(String password){
        // Only an empty string fails; whitespace such as " " passes.
        return !password.isEmpty();
    }

    public static boolean validateFirstName(String firstname){
        return !firstname.isEmpty();
    }

    public static boolean validateCompanyName(String companyName){
        return !companyName.isEmpty();
    }

    public static boolean validatePhoneNumber(String regex, String phoneNumber){

        // A null or empty regex means there is no format rule, so every number passes. Otherwise
        // the regex is compiled on each call and must match the whole string.
        if(regex == null || regex.length() == 0) {

            return true;
        } else {

            Pattern pattern = Pattern.compile(regex);
            return pattern.matcher(phoneNumber).matches();
        }
    }

    public static boolean validateZip(String regex, String zip){

        if(regex == null || regex.length() == 0) {

            return true;
        } else {

            Pattern pattern = Pattern.compile(regex);
            return pattern.matcher(zip).matches();
        }
    }

    public static void validFieldContactNumber(String regex, String phoneNumber, EnhancedEditText view){

        view.setIsValueValid(validatePhoneNumber(regex, phoneNumber));
    }

    public static void validFieldZip(String regex, String zip, EnhancedEditText view){

        view.setIsValueValid(validateZip(regex, zip));
    }

    /**
     * Empty or non-numeric text marks the field invalid and returns 0. A number is returned even
     * when it falls outside 0 to 999, so "1200" returns 1200 and marks the field invalid.
     */
    public static int validFieldBuldingAge(String text, EnhancedEditText view){
        int ret = 0;
        try {
            if (text.contentEquals(""))  {
                view.setIsValueValid(false);
            } else {
                ret = Integer.valueOf(text);
                boolean valid = true;
                if ( (ret > 999) || (ret < 0) ){
                    valid = false;
                }
                view.setIsValueValid(valid);
            }
        } catch (NumberFormatException nfe) {
            view.setIsValueValid(false);
        }

        return ret;
    }

    public static void validStateDealerInfo(String text, EnhancedEditText view){

        view.setIsValueValid(text.length() == DealerInfo.getStateLength());
    }

    public static boolean validStateForCustomerBuildingInfo(String text, int length){

        return text.length() == length;
    }

    public static void validStateForCustomerBuildingInfo(String text, int length, EnhancedEditText view){

        view.setIsValueValid(text.length() == length);
    }

    public static void validField(String text, EnhancedEditText view){

        view.setIsValueValid(text.length() == 0 ? false : true);
    }

    public static void validFieldLength(int len, String text, EnhancedEditText view){

        // Null text, or text shorter than len, is invalid; with len 3, "abc" passes and "ab"
        // fails.
        view.setIsValueValid((text == null) || (text.length() < len) ? false : true);
    }

    public static boolean isIntegerPositive(String text) {
        int x = 0;
        boolean correctInput = true;
        try {
            x = Integer.valueOf(text);
        } catch (NumberFormatException nfe) {
            correctInput = false;
        }
        // Unparseable text leaves x at 0, so it fails either way; "5" gives true, while "0" and
        // "-3" give false.
        return (x > 0) && correctInput;
    }

    public static boolean isFloatPositive(String text) {
        float x = 0;
        boolean correctInput = true;
        try {
            x = Float.valueOf(text);
        } catch (NumberFormatException nfe) {
            correctInput = false;
        }
        return !(x <= 0) && correctInput;
    }
}
