/*
 * Outcome of one RemoteCommand: data holds a parsed object or the raw response, and errorType
 * holds a RemoteError. UNKNOWN counts as no error, so hasError is true only after setError stores
 * some other value.
 */
package com.belririx.solargard.httpclient;

public class RemoteResult {
	private Object data;
	private RemoteError errorType = RemoteError.UNKNOWN;
	private int commandId;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public RemoteError getError() {
		return errorType;
	}

	public void setError(RemoteError error) {
		this.errorType = error;
	}

	public boolean hasError() {
		return !RemoteError.UNKNOWN.equals(errorType);
	}

	public boolean hasData() {
		return data != null;
	}

	public int getCommandId() {
		return commandId;
	}

	public void setCommandId(int commandId) {
		this.commandId = commandId;
	}

}
