/*
 * Keeps app-wide state for the rest of the code. onCreate stores the running instance in a static
 * field, so other classes can reach the single Volley request queue and the analytics trackers
 * through getInstance. Both the queue and the trackers are built only when they are first asked
 * for.
 */
package com.rallabex.photof;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: holds the one Volley queue of the app and its analytics trackers.
 */
public class AppStarting extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private static AppStarting mInstance;
	private RequestQueue mRequestQueue;
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		// This is set only once the framework has created the application, so getInstance returns
		// null if it is called before that.
		mInstance = this;
	}

	public static synchronized AppStarting getInstance() {
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		// The queue is built on the first call and then reused. It uses the application context,
		// so it is not tied to any one activity.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		getRequestQueue().add(req);
	}

	/**
	 * The method is synchronized so that two threads can't both miss the map and build two
	 * trackers for the same name. The first call for a name creates its tracker, and later calls
	 * return that same one.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this)
					.newTracker("UA-00000000-0"));
		}
		return mTrackers.get(trackerId);
	}
}
