/*
 * IOException whose message is the caller's details text, passed on unchanged.
 */
package com.belririx.solargard.exception;

import java.io.IOException;

public class BadRequestException extends IOException {

	public BadRequestException(String details) {
		super(details);
	}

}
