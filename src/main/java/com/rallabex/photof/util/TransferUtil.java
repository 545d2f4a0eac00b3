package com.rallabex.photof.util;

import android.graphics.Bitmap;

/**
 * Util class to transfer data (bmp) around Activity
 */
public class TransferUtil {

	/**
	 * Static fields, so a value set here is shared by every Activity of the process until it is
	 * overwritten.
	 */
	public static Bitmap bmp;
	public static Bitmap lastBmp;
	public static String imagePath;
}
