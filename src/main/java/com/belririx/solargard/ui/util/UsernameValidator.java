package com.belririx.solargard.ui.util;

/**
 * A username validator.
 */
public class UsernameValidator {

    private UsernameValidator() {
    }

    /**
     * Validate username.
     *
     * @param username username
     * @return status
     */
    public static boolean validate(String username) {
        // True for any non-empty string, including only spaces. A null username throws.
        return !username.isEmpty();
    }
}
