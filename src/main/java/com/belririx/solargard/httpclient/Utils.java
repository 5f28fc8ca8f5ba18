package com.belririx.solargard.httpclient;

import com.belririx.solargard.utils.StreamUtils;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Helpers of RemoteCommand.
 */
class Utils {

    /**
     * "" for no parameters, else "?k1=v1&k2=v2" URL-encoded as UTF-8, ready to append to a URL.
     */
    static String getCombinedParams(List<NameValuePair> params) {
        if (params.isEmpty()) {
            return "";
        }
        return "?" + URLEncodedUtils.format(params, "UTF-8");
    }

    /**
     * A new client per command; the caller sets credentials and timeouts on it.
     */
    static DefaultHttpClient getHttpClient() {
        return new DefaultHttpClient();
    }

    static String convertStreamToString(InputStream is) {
        return StreamUtils.convertStreamToString(is);
    }

    /**
     * Copies until the end of in. A read or write error is only logged and ends the copy.
     */
    static void copy(InputStream in, OutputStream out) {
        byte[] buffer = new byte[8192];
        int count;
        try {
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
