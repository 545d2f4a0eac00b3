/*
 * Fetches category XML from a given URL with an HTTP POST and reads it with a pull parser into
 * Category objects. getAllCategories opens the connection and hands the stream to
 * parseXMLAndStoreIt, which builds records from end tags in document order. On a failure it
 * returns the list built so far, or the empty list from the constructor.
 */
package com.rallabex.photof.parser;

import android.util.Log;

import com.rallabex.photof.model.Category;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser {

	HttpClient client = new DefaultHttpClient();

	HttpResponse response = null;

	String finalResult = null;

	HttpGet httpGet = null;

	String urlString;

	ArrayList<Category> categories = new ArrayList<Category>();

	/**
	 * Set false only once parseXMLAndStoreIt reaches the end of the document without an exception;
	 * nothing in this class sets it true again.
	 */
	public volatile boolean parsingComplete = true;

	ArrayList<Category> arrayList = new ArrayList<Category>();

	private XmlPullParserFactory xmlFactoryObject;

	public XmlParser(String url) {

		this.urlString = url;
		arrayList = new ArrayList<Category>();
	}

	public ArrayList<Category> getAllCategories() {

		try {

			HttpClient client = new DefaultHttpClient();

			HttpPost post = new HttpPost(urlString);

			response = client.execute(post);

			InputStream inputStream = response.getEntity().getContent();

			xmlFactoryObject = XmlPullParserFactory.newInstance();

			// Get parser object

			XmlPullParser myparser = xmlFactoryObject.newPullParser();

			// Namespace processing is off, so getName returns tag names including any prefix.
			myparser
					.setFeature(
							"http://xmlpull.org/v1/doc/features.html#process-namespaces",
							false);

			// A null encoding lets the parser work out the encoding itself, for example from the
			// XML declaration.
			myparser.setInput(inputStream, null);

			arrayList = parseXMLAndStoreIt(myparser);

			inputStream.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

		Log.i("size List", arrayList.size() + "");

		return arrayList;
	}

	/**
	 * Walks events until END_DOCUMENT, keeping the latest text and acting on end tags. CategoryId
	 * starts a new Category, the name, image and description tags fill it, and ActiveFlag adds it
	 * to the list.
	 */
	public ArrayList<Category> parseXMLAndStoreIt(XmlPullParser myParser) {

		int event;

		String name = null, text = null;

		categories = new ArrayList<Category>();

		Category category = null;

		try {
			event = myParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {

				name = myParser.getName();

				switch (event) {

				case XmlPullParser.START_TAG:

					// Reset on every start tag, so an empty element yields an empty string rather
					// than whitespace text left over between earlier tags.
					text = "";

					break;

				case XmlPullParser.TEXT:

					text = myParser.getText();

					Log.i("id", "dddddddddddddddddddd" + text);

					break;

				case XmlPullParser.END_TAG:

					// Records depend on order, because CategoryId must close before a record's
					// other fields. A field that closes before any CategoryId hits a null
					// category; the exception ends parsing and the records added so far are
					// returned. A record without ActiveFlag is never added.
					if (name.equals("CategoryId")) {
						category = new Category();

						category.cat_CategoryId = text.toString();

						Log.i("id", "aaaaaaaaaaaaaaaaaaaaaaaaaa" + text);

					} else if (name.equals("CategoryName")) {
						category.cat_CategoryName = text;
					}

					else if (name.equals("Image")) {
						category.cat_Image = text;
					}

					else if (name.equals("Description")) {
						category.cat_Description = text;
					}

					else if (name.equals("ActiveFlag")) {
						category.cat_ActiveFlag = text;

						categories.add(category);
						Log.i("kkkkkkkkkkkkkkkk",
								"jjjjjjjjjjjjjjjjjj" + categories.size());
					}

					break;

				}

				event = myParser.next();
			}
			parsingComplete = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categories;
	}

}
