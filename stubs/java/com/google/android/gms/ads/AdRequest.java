// Stand-in for Google Play services ads (com.google.android.gms.ads), which no public registry
// serves: a request carries nothing, since no ad is ever fetched here.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
