/*
 * IOException carrying the details text, which NetworkErrorHandler parses as JSON.
 */
package com.belririx.solargard.exception;

import java.io.IOException;

public class InvalidRequestPararmsException extends IOException {

	public InvalidRequestPararmsException(String details) {
		super(details);
	}
}
