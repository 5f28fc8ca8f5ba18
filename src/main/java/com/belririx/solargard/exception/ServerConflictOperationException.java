/*
 * IOException built without arguments, with the fixed message "ServerConflictOperationFailure".
 */
package com.belririx.solargard.exception;

import java.io.IOException;

public class ServerConflictOperationException extends IOException {

	public ServerConflictOperationException() {
		super("ServerConflictOperationFailure");
	}
}
