/*
 * Downloads one page of image entries for a category, subcategory and country list, and turns each
 * Image element of the XML reply into a Sticker_Photo. getPhotos blocks on the HTTP request and
 * records the outcome in a ServerResponse. It parses only a body returned with status 200.
 * Failures are printed and yield an empty or partial list rather than an exception.
 */
package com.rallabex.photof.parser;

import android.net.Uri;
import android.util.Log;

import com.rallabex.photof.model.Sticker_Photo;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Sticker_Parser {

	public ArrayList<Sticker_Photo> getPhotos(String cid,String scid,String country,int currentPage) {

		HttpClient client;

		ArrayList<Sticker_Photo> photos = new ArrayList<Sticker_Photo>();

		ServerResponse sr = new ServerResponse();

		 client = new DefaultHttpClient();
		// A country name such as "Sri Lanka" is encoded for the URL; the commas between names stay.
		country = Uri.encode(country, ",");

		try {

			// cid and scid go into the query as given; currentPage is sent as pnumber with a fixed
			// page size of 15.
			HttpGet httpGet = new HttpGet("http://www.photoapp.example/suitsapp/api/xml_imagebycategoryid.aspx?cid="+cid+"&subcatid="+scid+"&country="+country+"&pnumber="+currentPage+"&imgperpage=15");

			Log.d("URL","http://www.photoapp.example/suitsapp/api/xml_imagebycategoryid.aspx?cid="+cid+"&subcatid="+scid+"&country="+country+"&pnumber="+currentPage+"&imgperpage=15");

			HttpResponse response = client.execute(httpGet);

			 	// Reset before reading the reply, so a non-200 status or a missing entity leaves
			 	// no response string, and parsing below is skipped.
			 	sr.setSuccess(false);
				sr.setErrorMessage(null);
				sr.setResponseString(null);

			Log.d("serverapi", "" + response.getStatusLine().getStatusCode());
			

			// Getting the response

			HttpEntity responseEntity = response.getEntity();

			if (responseEntity != null) {

				String finalResult = EntityUtils.toString(responseEntity);

				Log.d("serverapi", "Response: " + finalResult);
				
				
				// A non-200 body is kept only as the error message; the caller receives just the
				// list, so such a reply yields an empty list.
				if (response.getStatusLine().getStatusCode() == 200) {
					sr.setSuccess(true);
					sr.setResponseString(finalResult);
				} else {
					sr.setErrorMessage(finalResult);
				}

			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

			try{
			// Null here covers a network exception, a missing entity and a non-200 status; each of
			// these returns an empty list.
			if (sr.getResponseString() != null) {
				XMLPARSE_NEW parser = new XMLPARSE_NEW();

				Document doc = parser.getDomElement(sr.getResponseString()); // getting DOM element

				NodeList nl = doc.getElementsByTagName("Image");

				// looping through all <Image> nodes
				for (int i = 0; i < nl.getLength(); i++) {

					Element e = (Element) nl.item(i);

					Sticker_Photo photo = new Sticker_Photo();
					// An element whose Message child contains Error ends the loop; entries already
					// added are kept, so the list may be partial.
					if (parser.getValue(e, "Message").contains("Error")) {
						break;
					}
					
					photo.setId(parser.getValue(e, "SubCatId"));
					photo.setImageCategoryId(parser.getValue(e, "CatId"));
					photo.setImageId(parser.getValue(e, "SubCatImageId"));
					photo.setImageName(parser.getValue(e, "SubCatImage"));
					photo.setImageThumbnail(parser.getValue(e, "SubThumbnail"));
					
					// add new object in array of data
					photos.add(photo);
				}
			}
	}catch(Exception e)
	{
		e.printStackTrace();
	}
		return photos;
	}
}
