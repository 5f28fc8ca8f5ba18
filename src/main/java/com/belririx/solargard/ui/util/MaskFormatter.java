/*
 * Reshapes typed text to fit a mask in which 'x' stands for a digit and every other character is a
 * literal, and returns the new text and cursor position.
 */
package com.belririx.solargard.ui.util;

public class MaskFormatter {
    private final static char DIGIT = 'x';

    private String mMask;

    public static class Container {
        public String text;
        public int cursorPosition;
    }

    public MaskFormatter(String mask) {
        mMask = mask;
    }

    /**
     * Walks the text and mask together. A digit on an x slot stays, and so does an exact literal
     * match; a digit on a literal slot gets that literal inserted before it, and any other
     * character is removed. Example: mask xx-xx, text 123, cursor 3 and lastLength 2 give 12-3
     * with cursor 4.
     */
    public Container format(String text, int cursorPosition, int lastLength) {
        Container container = new Container();
        StringBuilder builder = new StringBuilder(text);

        int length = text.length();

        // A text shorter than before means the user deleted, and in that case inserted literals do
        // not move the cursor.
        boolean isDeleted = lastLength > length;

        if (mMask == null || mMask.length() == 0) {
            container.cursorPosition = cursorPosition;
            container.text = text;
            return container;
        }

        boolean isChanged = false;
        for (int i = 0; i < builder.length(); i++) {
            // Characters past the end of the mask are kept unchanged, so mask xx with text 123
            // returns 123.
            if (i >= mMask.length()) {
                container.cursorPosition = isChanged ? cursorPosition + 1 : cursorPosition;
                container.text = builder.toString();
                return container;
            }

            char inputChar = builder.charAt(i);
            char maskChar = mMask.charAt(i);

            if (Character.isDigit(inputChar) && maskChar == DIGIT) {
                continue;
            }

            if (maskChar == inputChar) {
                continue;
            }

            if (Character.isDigit(inputChar) && maskChar != DIGIT) {
                builder.insert(i, maskChar);
                if (!isDeleted) {
                    if (i == cursorPosition) {
                        // When the literal lands exactly at the cursor, the cursor moves once here
                        // and once more through isChanged.
                        cursorPosition++;
                    }
                    isChanged = true;
                }
                continue;
            }
            if (inputChar != maskChar) {
                // i-- rechecks the same position against the same mask slot after the removal, so
                // 1a2 with mask xx becomes 12.
                builder.replace(i, i + 1, "");
                i--;
                continue;
            }
        }
        container.cursorPosition = isChanged ? cursorPosition + 1 : cursorPosition;
        container.text = builder.toString();
        return container;
    }
}
