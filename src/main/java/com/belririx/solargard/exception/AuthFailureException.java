/*
 * IOException built without arguments, whose message is always the fixed text "AuthFailure".
 */
package com.belririx.solargard.exception;

import java.io.IOException;

public class AuthFailureException extends IOException {

	public AuthFailureException() {
		super("AuthFailure");
	}
}
