package com.rallabex.photof.parser;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Fetches the server's XML and reads values out of it.
 */
public class XMLPARSE_NEW {

	/** The body of a GET of url, or null when the request fails. */
	public String getXmlFromUrl(String url) {
		try {
			HttpClient client = new DefaultHttpClient();
			// Runs the request on the calling thread. On Android's main thread the network call
			// throws, which is caught, so the result is null.
			return EntityUtils.toString(client.execute(new HttpGet(url)).getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The DOM of xml, or null when it is not well formed. */
	public Document getDomElement(String xml) {
		try {
			// A null xml, as from a failed fetch, makes the StringReader throw. That is caught
			// here, so the result is null.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The text of the first element named tag under item, "" when there is none. */
	public String getValue(Element item, String tag) {
		// Searches every descendant of item, not only its direct children.
		Node node = item.getElementsByTagName(tag).item(0);
		return node == null ? "" : node.getTextContent();
	}
}
