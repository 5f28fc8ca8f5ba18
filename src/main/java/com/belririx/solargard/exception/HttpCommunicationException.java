/*
 * IOException built without arguments, whose message is always "HttpCommunicationFailure".
 */
package com.belririx.solargard.exception;

import java.io.IOException;

public class HttpCommunicationException extends IOException {

	public HttpCommunicationException() {
		super("HttpCommunicationFailure");
	}
}
