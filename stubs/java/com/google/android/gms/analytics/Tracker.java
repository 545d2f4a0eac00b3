// Stand-in for Google Play services analytics (com.google.android.gms.analytics): a tracker that
// sends nothing; there is no analytics service here.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void setScreenName(String screenName) {
	}

	public void send(Map<String, String> hit) {
	}
}
