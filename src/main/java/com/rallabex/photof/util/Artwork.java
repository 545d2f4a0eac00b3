package com.rallabex.photof.util;

/**
 * Container for the data of the current artwork.
 */

public class Artwork {
	

	public String path;
}
