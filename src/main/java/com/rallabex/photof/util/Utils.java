/*
 * Checks whether a network is connected and builds the server URLs for a Sticker_Photo's full
 * image and thumbnail. Each URL is the one base path followed by the photo's stored name.
 */
package com.rallabex.photof.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rallabex.photof.model.Sticker_Photo;

public class Utils {

	/** Where the server keeps the dress photos and their thumbnails. */
	static final String PHOTO_URL = "http://www.photoapp.example/SuitsApp/Images/";

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no active network, which counts as
		// offline.
		return info != null && info.isConnected();
	}

	public static String getStickerPhotoUrlBig(Sticker_Photo photo) {
		return PHOTO_URL + photo.getImageName();
	}

	public static String getStickerPhotoThumbnail(Sticker_Photo photo) {
		return PHOTO_URL + photo.getImageThumbnail();
	}
}
