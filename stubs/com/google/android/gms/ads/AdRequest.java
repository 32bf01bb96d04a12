package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request: it carries nothing, since the stand-in AdView shows no
 * ad.
 */
public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
