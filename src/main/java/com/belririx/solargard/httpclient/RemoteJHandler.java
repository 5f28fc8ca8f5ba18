/*
 * Receives the parsed JSON response body and returns the object built from it.
 */
package com.belririx.solargard.httpclient;

import org.json.JSONObject;

public interface RemoteJHandler {
	public void parse(JSONObject jsonObject);

	public Object getResult();
}
