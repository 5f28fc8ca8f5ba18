/*
 * Brings the product, region and country data up to date: once from the bundled data, then from
 * the server when online. The static doInBackground does all the work, so InitTask can run it
 * synchronously on its own worker thread; the AsyncTask override only delegates to it. The request
 * is built from the static loadMode, the stored last-modified value and the current language. Any
 * data that arrives is saved through the three proxies.
 */
package com.belririx.solargard.domain.tasks;

import android.os.AsyncTask;

import com.belririx.solargard.App;
import com.belririx.solargard.domain.CountryProxy;
import com.belririx.solargard.domain.LocalParser;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.DataContainer;
import com.belririx.solargard.domain.vo.Language;
import com.belririx.solargard.domain.ws.CommandFactory;
import com.belririx.solargard.httpclient.OnResponseListener;
import com.belririx.solargard.httpclient.RemoteCommand;
import com.belririx.solargard.httpclient.RemoteResult;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.utils.InternetHelper;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

/**
 * Task for loading or updating data from server. Use {@link #setLoadMode(int)}
 * before run it.
 */
public class GetAllDataTask extends AsyncTask<Void, Void, Void> {

	/** Load only updated data */
	public static final int LOAD_UPDATED_DATA = 0;
	/** Load all data from server */
	public static final int LOAD_ALL_DATA = 1;

	/**
	 * Shared by every instance and by the static entry point. It starts as 0, which is
	 * LOAD_UPDATED_DATA, until setLoadMode changes it.
	 */
	private static int loadMode;

	@Override
	protected Void doInBackground(Void... voids) {
		GetAllDataTask.doInBackground();
		return null;
	}

	public static void doInBackground() {
		ProductProxy productProxy = ((ProductProxy) Model.INSTANCE
				.getProxy("product.proxy"));
		RegionProxy regionProxy = ((RegionProxy) Model.INSTANCE
				.getProxy("proxy.pdf.resources"));
		CountryProxy countryProxy = ((CountryProxy) Model.INSTANCE
				.getProxy("proxy.country"));

		DataContainer dc = null;
		RemoteResult result = new RemoteResult();

		// dc is never null below: it starts as a new container and may be replaced by bundled data
		// or by the server result.
		dc = new DataContainer();

		// apply the bundled local data once
		if (Settings.getLastJsonVersionApplied() < 3) {
			dc = LocalParser.getAllData();
			productProxy.saveOrUpdate(dc);
			regionProxy.saveOrUpdate(dc);
			countryProxy.saveOrUpdate(dc);

			Settings.setStartMode(Settings.START_MODE_GENERAL);
			Settings.setLastJsonVersionApplied(3);
		}

		if (InternetHelper.isOnline(App.getContext())) {
			Language language = regionProxy.getCurrentLanguage();
			// When no current language is set, the region stays null and is passed to the command
			// factory as is.
			String region = null;
			if (language != null) {
				region = language.getIdentifier();
			}
			RemoteCommand command;
			// Incremental mode sends the stored last-modified value; any other mode value sends
			// null, asking for everything.
			if (loadMode == LOAD_UPDATED_DATA) {
				command = CommandFactory.getAllData(Settings.getLastModified(), region);
			} else {
				command = CommandFactory.getAllData(null, region);
			}
			if (command != null) {
				command.setResponseListener(responseListener);
				command.execute(true);
				result = command.getResult();
			}

			// START_MODE_UPDATE is cleared after any online attempt, even if the command was null
			// or the request failed.
			if (Settings.getStartMode() == Settings.START_MODE_UPDATE) {
				Settings.setStartMode(Settings.START_MODE_GENERAL);
			}
		}

		// Without server data, dc keeps the bundled data if it was applied in this run, otherwise
		// the new container, so the save below depends on that container's isEmpty.
		if (result.hasData())
			dc = (DataContainer) result.getData();

		if (!dc.isEmpty()) {
			productProxy.saveOrUpdate(dc);
			regionProxy.saveOrUpdate(dc);
			countryProxy.saveOrUpdate(dc);

		}
		Settings.setLastUpdateTime(System.currentTimeMillis());
	}

	/**
	 * Call before {@link #execute(Void...)}
	 * 
	 * @param loadMode
	 *            use LOAD_UPDATED_DATA for loading only updated data or
	 *            LOAD_ALL_DATA for loading all data
	 */
	public static void setLoadMode(int loadMode) {
		GetAllDataTask.loadMode = loadMode;
	}

	private static final OnResponseListener responseListener = new OnResponseListener() {

		@Override
		public boolean onResponse(HttpResponse httpResponse) {
			StatusLine statusLine = httpResponse.getStatusLine();
			Header[] allHeaders = httpResponse.getAllHeaders();
			// Any status other than 200 leaves the stored last-modified value unchanged.
			if(statusLine.getStatusCode() == HttpStatus.SC_OK){
				Settings.setLastModified(getLastModifiedTime(allHeaders));
				return true;
			}
			return false;
		}

	};
	
	/**
	 * Name matching is exact and case-sensitive, and when several headers match, the last one
	 * wins. With none, null is returned and stored. For headers Date and Last-Modified: v, the
	 * result is v.
	 */
	private static String getLastModifiedTime(Header[] headers){
		String time = null;
		for (int i = 0; i < headers.length; i++) {
			if ("Last-Modified".equals(headers[i].getName())) {
				time = headers[i].getValue();
			}
		}
		return time;
	}

}
