/*
 * SAX content handler that also returns the object it built from the parsed XML.
 */
package com.belririx.solargard.httpclient;

import org.xml.sax.ContentHandler;

public interface RemoteHandler extends ContentHandler {

	Object getResult();

}
