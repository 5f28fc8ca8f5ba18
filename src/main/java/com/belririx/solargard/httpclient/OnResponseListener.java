package com.belririx.solargard.httpclient;

import org.apache.http.HttpResponse;

/**
 * The return value only counts when execute was called with parseData true.
 */
public interface OnResponseListener {
	
	/**
	 * Use this method to do something with http_response
	 * 
	 * @param response
	 * @return boolean - when true the response is still parsed by the command's handler
	 */
	public boolean onResponse(HttpResponse response);
}
