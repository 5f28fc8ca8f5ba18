/*
 * Checked exception that carries a RemoteError type together with a message of its own.
 */
package com.belririx.solargard.httpclient;

/**
 * Be sure you specify a not null error type
 * 
 */

class CommandException extends Exception {

	private static final long serialVersionUID = 4556876610941220740L;

	private RemoteError errorType;
	private String message;
	public CommandException(RemoteError errorType, String message) {
		this.errorType = errorType;
		this.message = message;
	}

	public RemoteError getErrorType() {
		return errorType;
	}

	/**
	 * Returns the field set in the constructor, because the superclass message is never filled in.
	 */
	@Override
	public String getMessage() {
		return message;
	}


}
