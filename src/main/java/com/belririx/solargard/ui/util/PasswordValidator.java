/*
 * Static-only check: validate accepts any password that is not empty, whatever its length.
 */
package com.belririx.solargard.ui.util;

public class PasswordValidator {
    private static int MIN_LENGTH = 6;
    private static int MAX_LENGTH = 25;

    private PasswordValidator() {
    }

    public static boolean validate(String password) {
        return !password.isEmpty();
    }
}
