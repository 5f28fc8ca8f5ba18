/*
 * Builds the RemoteCommand for a GET to the API's all-data path, under the base URL from the app's
 * string resources followed by API_LVL. The command asks for JSON and sends an If-Modified-Since
 * header. It also attaches a DataJsonHandler that carries the token.
 */
package com.belririx.solargard.domain.ws;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.domain.handlers.DataJsonHandler;
import com.belririx.solargard.httpclient.RemoteCommand;

public class CommandFactory {

	public static final long LOCAL_JSON_TIMESTAMP = 1540547898L;
	public static final int LOCAL_JSON_VERSION = 3;

	public static final int STATUS_OK = 200;

	private static final boolean debug = false;

	private static final String ALL_DATA = "/alldata";

	public static final String API_LVL = "v1";

	public static final String HEADER_ACCEPT = "Accept";
	public static final String HEADER_ACCEPT_VALUE = "application/json";

	public static final String HEADER_IF_MODIFIED = "If-Modified-Since";
	public static final String HEADER_LAST_MODIFIED = "Last-Modified";

	public static final String HEADER_X_AUTH_TOKEN = "X-Auth-Token";
	public static final String HEADER_X_AUTH_TOKEN_VALUE = "Bearer";


	public static RemoteCommand getAllData(String timeStamp, String token) {
		RemoteCommand cmd = new RemoteCommand();
		cmd.debug = debug;

		StringBuilder url = new StringBuilder(App.getContext().getString(R.string.base_url) + API_LVL)
				.append(ALL_DATA);

		cmd.setType(RemoteCommand.Type.GET);
		cmd.setUrl(url.toString());
		cmd.addHeader(HEADER_ACCEPT, HEADER_ACCEPT_VALUE);
		// When the caller has no stored timestamp, the header falls back to the decimal text of
		// LOCAL_JSON_TIMESTAMP, so the header is always sent. The token goes only to
		// DataJsonHandler, never into a header here.
		cmd.addHeader(HEADER_IF_MODIFIED,
				(timeStamp != null)
						? timeStamp
						: String.valueOf(LOCAL_JSON_TIMESTAMP)
		);
		cmd.setJsonHandler(new DataJsonHandler(token));

		return cmd;
	}
}
