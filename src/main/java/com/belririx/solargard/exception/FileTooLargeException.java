/*
 * Checked exception for a file that cannot be written. Besides the constructors that pass straight
 * to Exception's, one builds a two-line message from a LibraryFile and the available space in
 * bytes.
 */
package com.belririx.solargard.exception;

import com.belririx.solargard.domain.vo.LibraryFile;

public class FileTooLargeException extends Exception {

	public FileTooLargeException() {
	}

	public FileTooLargeException(String message) {
		super(message);
	}

	public FileTooLargeException(String message, Throwable cause) {
		super(message, cause);
	}

	public FileTooLargeException(Throwable cause) {
		super(cause);
	}

	public FileTooLargeException(LibraryFile file, long bytesAvailable) {
		super("Failure writing file: " + file + "\n" +
				"Available space: " + bytesAvailable);
	}
}
