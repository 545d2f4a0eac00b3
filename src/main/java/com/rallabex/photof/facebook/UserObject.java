package com.rallabex.photof.facebook;

/**
 * The one user object of the app.
 */
public class UserObject {

	private static UserObject instance;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized UserObject getInstance() {
		if (instance == null) {
			instance = new UserObject();
		}
		return instance;
	}
}
