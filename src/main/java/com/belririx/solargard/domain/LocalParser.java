/*
 * Builds a DataContainer from the bundled asset data/all_data.json. It reads the whole stream into
 * a string, parses it as one JSON object and passes that to a DataJsonHandler, whose result is
 * cast to DataContainer. On IOException or JSONException only the message is logged, and the fresh
 * empty DataContainer created at the start is returned.
 */
package com.belririx.solargard.domain;

import com.belririx.solargard.App;
import com.belririx.solargard.domain.handlers.DataJsonHandler;
import com.belririx.solargard.domain.vo.DataContainer;
import com.belririx.solargard.utils.L;
import com.belririx.solargard.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalParser {

	private static final String ALL_DATA_PATH = "data/all_data.json";

	public static DataContainer getAllData(){
		DataContainer dataContainer = new DataContainer();
		try {
			InputStream dataStream = App.getContext().getAssets().open(ALL_DATA_PATH);
			DataJsonHandler dataJsonHandler = new DataJsonHandler(null);
			JSONObject obj = new JSONObject(StreamUtils.convertStreamToString(dataStream));
			dataJsonHandler.parse(obj);
			dataContainer = (DataContainer) dataJsonHandler.getResult();
		} catch (IOException e) {
			L.e(e.getMessage());
		} catch (JSONException e) {
			L.e(e.getMessage());
		}
		return dataContainer;
	}
}
