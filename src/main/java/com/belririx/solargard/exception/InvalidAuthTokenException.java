/*
 * Checked exception, not an IOException, whose constructors pass straight to Exception's.
 * AuthHandler builds it from the server message when the server rejects the authentication token.
 */
package com.belririx.solargard.exception;

public class InvalidAuthTokenException extends Exception {
	public InvalidAuthTokenException() {
	}

	public InvalidAuthTokenException(String message) {
		super(message);
	}

	public InvalidAuthTokenException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidAuthTokenException(Throwable cause) {
		super(cause);
	}

	public InvalidAuthTokenException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
