/*
 * Cleans a postal-code field as the user types, writing each change back through setSelection. It
 * strips any character besides letters, digits, '/' and '-', and keeps a dash only as a single
 * separator after a five-character first part. A dash is inserted at index 5 once a dash-free
 * value reaches six characters.
 */
package com.belririx.solargard.ui.util;

import android.text.Editable;
import android.widget.EditText;

public class ZipValidateHelper {

    private static final String ZIP_PATTERN = "^[\\p{L}0-9/-]+$";
    private static final int POINT = 6;

    public static void validateZip(EditText editText, Editable editable) {
        int length = editable.length();
        String value = editable.toString();

        // Disallowed characters are removed wherever they occur in the field, not only
        // at the end.
        if (length > 0 && !value.matches(ZIP_PATTERN)) {
            String newValue = value.replaceAll("[^\\p{L}0-9/-]", "");
            setSelection(editText, newValue);
            return;
        }

        String[] split = value.split("-");
        // "-" splits into no parts and "12345-" into one, so both lose their dash here, as does
        // any value with two or more dashes.
        if ((split.length <= 1 || split.length > 2) && value.contains("-")) {
            setSelection(editText, value.replaceAll("-", ""));
        } else if (split.length > 1) {
            if (value.endsWith("-")) {
                setSelection(editText, value.replaceAll("-", ""));
            } else if (split[0].length() != 5) { //Getting invalid string, delete '-'
                setSelection(editText, value.replaceAll("-", ""));
            }
        } else if (length >= POINT) {
            if (editable.charAt(length - 1) != '-') {
                // Example: "123456" becomes "12345-6".
                editable.insert(POINT - 1, "-");
                setSelection(editText, editable.toString());
            }
        }
    }

    private static void setSelection(EditText editText, String newValue) {
        int selectionEnd = editText.getSelectionEnd();
        int selectionStart = editText.getSelectionStart();
        int newLength = newValue.length();

        editText.setText(newValue);

        // Example: an old selection end of 6 against a new length of 5 moves the caret to the end;
        // otherwise it returns to the old selection start.
        int lengthDiff = selectionEnd - newLength;
        editText.setSelection(lengthDiff > 0 ? newLength : selectionStart);
    }
}
