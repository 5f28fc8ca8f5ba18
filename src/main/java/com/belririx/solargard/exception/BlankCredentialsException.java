/*
 * Checked exception, not an IOException, whose constructors pass straight to Exception's.
 * AuthHandler builds it from the server message when sign-in reports missing credentials.
 */
package com.belririx.solargard.exception;

public class BlankCredentialsException extends Exception {
	public BlankCredentialsException() {
	}

	public BlankCredentialsException(String message) {
		super(message);
	}

	public BlankCredentialsException(String message, Throwable cause) {
		super(message, cause);
	}

	public BlankCredentialsException(Throwable cause) {
		super(cause);
	}

	public BlankCredentialsException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
