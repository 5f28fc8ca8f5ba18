/*
 * Describes and runs one HTTP request. Callers set the type, url, parameters, headers, optional
 * credentials and at most one XML or JSON handler, then call execute. execute sends a GET or POST
 * through callHttpMethod and can let an OnResponseListener inspect the response. It then parses
 * the body with the chosen handler and puts the parsed data, or a RemoteError on failure, in the
 * RemoteResult. handle parses a response obtained elsewhere in the same way. Type and url must be
 * set before execute, because callHttpMethod asserts both.
 */
package com.belririx.solargard.httpclient;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import junit.framework.Assert;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class RemoteCommand {

	private static final String TAG = "RemoteCommand";

	/**
	 * Thirty seconds in milliseconds; it is the default connect timeout and is always used as the
	 * socket read timeout.
	 */
	public final static int DEFAULT_CONNECTION_TIMEOUT = 30*1000;

	public static enum Type {
		GET, POST;
	}

	private String url;
	/**
	 * When set, this is sent as a UTF-8 text/xml body on POST requests.
	 */
	private String postString = null;
	private List<NameValuePair> getParams;
	private List<NameValuePair> postParams;
	private List<NameValuePair> headers;
	private Type type;
	/**
	 * Created once in initRemoteCommand and never reset, so repeated execute calls write into the
	 * same result object.
	 */
	private RemoteResult result;
	private RemoteJHandler jsonHandler;
	private RemoteHandler xmlHandler;
	private OnResponseListener responseListener;
	private String username;
	private String password;

	private int id;

	/**
	 * Turns on logging of the request parameters and of the full response body.
	 */
	public boolean debug;
	/**
	 * Connection timeout in milliseconds, taken from the constructor.
	 */
	public int timeOut;

	public RemoteCommand() {
		initRemoteCommand(DEFAULT_CONNECTION_TIMEOUT);
	}

	public RemoteCommand(int timeOut) {
		initRemoteCommand(timeOut);
	}

	private void initRemoteCommand(int timeOut){
		this.timeOut = timeOut;
		getParams = new ArrayList<NameValuePair>();
		postParams = new ArrayList<NameValuePair>();
		headers = new ArrayList<NameValuePair>();
		result = new RemoteResult();
	}

	/**
	 * With parseData false the raw HttpResponse is stored as the result data and nothing is
	 * parsed. With parseData true, a listener's return value decides whether parsing happens, and
	 * without a listener the response is always parsed. For example, parseData true with a
	 * listener that returns false leaves the data unset.
	 */
	public void execute(boolean parseData) {

		long time = System.currentTimeMillis();
		try {
			HttpResponse httpResponse = callHttpMethod(parseData);

			// The command id reaches the result only after the request has returned; if
			// callHttpMethod throws, the id is not copied.
			result.setCommandId(id);

			boolean isHandle = parseData;

			if(responseListener != null){
				isHandle = responseListener.onResponse(httpResponse);
			}

			if(parseData && isHandle){
				handleResponse(httpResponse);
			}
		} catch (UnknownHostException e) {
			Log.e(TAG, "[execute]" + e.getMessage());
			result.setError(RemoteError.IO_EXCEPTION);
		} catch (IOException e) {
			Log.e(TAG, "[execute]" + e.getMessage());
			result.setError(RemoteError.IO_EXCEPTION);
		} catch (SAXException e) {
			Log.e(TAG, "[execute]" + e.getMessage());
			result.setError(RemoteError.SAX_EXCEPTION);
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "[execute]" + e.getMessage());
			result.setError(RemoteError.PARSER_CONFIGURATION_EXCEPTION);
		} catch (JSONException e) {
			Log.e(TAG, "[execute]" + e.getMessage());
			result.setError(RemoteError.JSON_EXCEPTION);
		}
		// The elapsed time is logged whether or not the request failed.
		Log.i(TAG, "[execute] time : " + (System.currentTimeMillis() - time) + " ms");
	}

	/**
	 * Parses a response fetched elsewhere, using the same error mapping as execute, but it does
	 * not set the command id.
	 */
	public void handle(HttpResponse httpResponse) {
		long time = System.currentTimeMillis();
		try {
			handleResponse(httpResponse);
		} catch (SAXException e) {
			Log.e(TAG, "[execute]" + e.getMessage());
			result.setError(RemoteError.SAX_EXCEPTION);
		} catch (IOException e) {
			Log.e(TAG, "[execute]" + e.getMessage());
			result.setError(RemoteError.IO_EXCEPTION);
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "[execute]" + e.getMessage());
			result.setError(RemoteError.PARSER_CONFIGURATION_EXCEPTION);
		} catch (JSONException e) {
			Log.e(TAG, "[execute]" + e.getMessage());
			result.setError(RemoteError.JSON_EXCEPTION);
		}
		Log.i(TAG, "[handle] time : " + (System.currentTimeMillis() - time) + " ms");
	}

	private HttpResponse callHttpMethod(boolean handle)
			throws ClientProtocolException, IOException {

		// Fails with an assertion error when the type or url has not been set.
		Assert.assertNotNull("Remote Command TYPE wasn't choosed!", type);
		Assert.assertNotNull("Remote Command URL wasn't specified!", url);

		String combinedParams = Utils.getCombinedParams(getParams);
		Log.i(TAG, "[callHttpMethod] url = [" + url + "]");

		// The combined query string from getParams is appended to the url as is.
		String connecUrl = getUrl() + combinedParams;

		DefaultHttpClient httpClient = Utils.getHttpClient();

		// Credentials are attached only when a username is set; AuthScope(null, -1) matches any
		// host and port.
		if(username != null) {
			UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(username, password);
			AuthScope authScope = new AuthScope(null, -1);
			httpClient.getCredentialsProvider().setCredentials(authScope, credentials);
		}

		// Connect timeout comes from the constructor, while the read timeout is always
		// DEFAULT_CONNECTION_TIMEOUT.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, DEFAULT_CONNECTION_TIMEOUT);

		HttpRequestBase httpMethod = null;

		// Type.GET gives an HttpGet, and any other type gives an HttpPost, built through its
		// String constructor.
		httpMethod = (HttpRequestBase) create(
				Type.GET.equals(type) ? HttpGet.class : HttpPost.class,
				new Object[] { connecUrl });

		for (NameValuePair param : this.headers) {
			httpMethod.addHeader(param.getName(), param.getValue());
		}

		// Form parameters are used only for POST; on GET they are ignored.
		if (postParams.size() > 0
				&& httpMethod instanceof HttpPost) {

			((HttpPost) httpMethod)
					.setEntity(new UrlEncodedFormEntity(postParams));
		}

		// This runs after the form entity is set, so when both postParams and postString are
		// given, the string body replaces the form body.
		if (postString != null
				&& httpMethod instanceof HttpPost) {

			StringEntity stringEntity = new StringEntity(postString, "UTF-8");
			stringEntity.setContentType("text/xml");
			((HttpPost) httpMethod)
					.setEntity(stringEntity);
		}

		HttpResponse httpResponse = httpClient.execute(httpMethod);
		// When the caller does not want parsing, the raw response becomes the result data.
		if(!handle){
			result.setData(httpResponse);
		}
		return httpResponse;
	}

	/**
	 * The XML handler is checked first. If neither handler is set, the body is read only when
	 * debug is on, and nothing is stored.
	 */
	private void handleResponse(HttpResponse httpResponse)
			throws SAXException, ParserConfigurationException,
			ClientProtocolException, IOException, JSONException {

		HttpEntity httpResponseEntity = httpResponse.getEntity();

		InputStream ins = debug(httpResponseEntity.getContent());

		if (xmlHandler != null) {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;

			sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();

			// Do not resolve external entities from the server response
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXNotRecognizedException | SAXNotSupportedException e) {
				// Parsers that do not support these features only log a warning, and parsing goes
				// on.
				Log.w(TAG, "[handleResponse]" + e.getMessage());
			}

			xr.setContentHandler(xmlHandler);

			xr.parse(new InputSource(ins));

			// Whatever the SAX handler built while parsing becomes the result data.
			result.setData(xmlHandler.getResult());
		} else if (jsonHandler != null) {

			String jsonString = null;
			if (httpResponseEntity != null) {

				jsonString = Utils.convertStreamToString(ins);
			}

			if (jsonString != null) {

				// The whole body must be a single JSON object; otherwise JSONException is thrown
				// and execute maps it to JSON_EXCEPTION.
				JSONObject jsonObject = new JSONObject(jsonString);
				jsonHandler.parse(jsonObject);

				result.setData(jsonHandler.getResult());

			}
		}
	}

	// java object factory method
	@SuppressWarnings("unchecked")
	private Object create(Class clazz, Object[] params) {
		// Returns null when reflection fails; the failure is only logged.
		Object obj = null;
		Class[] argType = new Class[] { String.class };

		try {
			Constructor ct = clazz.getConstructor(argType);
			obj = ct.newInstance(params);
		} catch (SecurityException e) {
			e.printStackTrace();
			Log.e(TAG, "[create]" + e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.e(TAG, "[create]" + e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e(TAG, "[create]" + e.getMessage());
		} catch (InstantiationException e) {
			e.printStackTrace();
			Log.e(TAG, "[create]" + e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e(TAG, "[create]" + e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.e(TAG, "[create]" + e.getMessage());
		}

		return obj;
	}

	/**
	 * In debug mode the response is copied into memory, so it can be logged and still be read
	 * again by the parser. Otherwise the original stream is returned untouched.
	 */
	private InputStream debug(InputStream httpResponseIns)
			throws UnsupportedEncodingException {

		InputStream ins = httpResponseIns;

		if (debug) {

			if (getParams.size() > 0) {

				Log.i(TAG, "[debug:request]"
						+ Utils.getCombinedParams(getParams));
			}
			if (postParams.size() > 0) {

				Log.i(TAG, "[debug:request]"
						+ Utils.getCombinedParams(postParams));
			}

			if(postString != null) {
				Log.i(TAG, "[debug:request]"
						+ postString);
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			Utils.copy(ins, baos);

			ins = new ByteArrayInputStream(baos.toByteArray());

			Log.i(TAG, "[debug:response]"
					+ Utils.convertStreamToString(new ByteArrayInputStream(
					baos.toByteArray())));
		}

		return ins;
	}

	public void addGetParam(String key, String value) {
		getParams.add(new BasicNameValuePair(key, value));
	}

	public void addPostParam(String key, String value) {
		postParams.add(new BasicNameValuePair(key, value));
	}

	public void addHeader(String key, String value) {
		headers.add(new BasicNameValuePair(key, value));
	}

	/**
	 * A null username leaves authentication off in callHttpMethod.
	 */
	public void setCredetials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPostString() {
		return postString;
	}

	public void setPostString(String postString) {
		this.postString = postString;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public RemoteResult getResult() {
		return result;
	}

	/**
	 * Keeps the one-handler rule: null is always accepted and clears the JSON handler, and a
	 * non-null handler is refused while an XML handler is set.
	 */
	public void setJsonHandler(RemoteJHandler jsonHandler) {
		if (jsonHandler == null) {

		} else if (xmlHandler != null) {
			throw new IllegalArgumentException(
					"XmlHandler is not empty. You can use only one handler for one command");
		}

		this.jsonHandler = jsonHandler;
	}

	/**
	 * Mirrors setJsonHandler: a non-null XML handler is refused while a JSON handler is set.
	 */
	public void setXmlHandler(RemoteHandler xmlHandler) {
		if (xmlHandler == null) {

		} else if (jsonHandler != null) {
			throw new IllegalArgumentException(
					"JsonHandler is not empty. You can use only one handler for one command");
		}
		this.xmlHandler = xmlHandler;
	}

	public OnResponseListener getResponseListener() {
		return responseListener;
	}

	public void setResponseListener(OnResponseListener responseListener) {
		this.responseListener = responseListener;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
