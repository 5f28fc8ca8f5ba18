/*
 * Checked exception whose constructors pass straight to Exception's. AuthHandler builds it from
 * the server message when the server reports an invalid user id.
 */
package com.belririx.solargard.exception;

public class InvalidUidException extends Exception {
	public InvalidUidException() {
	}

	public InvalidUidException(String message) {
		super(message);
	}

	public InvalidUidException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidUidException(Throwable cause) {
		super(cause);
	}

	public InvalidUidException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
