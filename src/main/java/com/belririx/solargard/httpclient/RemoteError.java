/*
 * Failure kinds recorded in RemoteResult; UNKNOWN is the default and means that no error was
 * recorded.
 */
package com.belririx.solargard.httpclient;

public enum RemoteError {
	UNKNOWN,
	EXECUTION_CANCELED,
	MISSED_COMMAND_PARAMETER,
	RECEIVED_NO_DATA_FROM_SERVER,
	RECEIVED_INCORRECT_DATA_FROM_SERVER,
	SAX_EXCEPTION,
	IO_EXCEPTION,
	PARSER_CONFIGURATION_EXCEPTION,
	SERVER_ERROR,
	JSON_EXCEPTION, CANCELED;
}
