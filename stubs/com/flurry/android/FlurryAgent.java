/*
 * Stand-in for the Flurry analytics SDK, whose API as the app calls it is not served: it reports
 * nothing.
 */
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

	public static void setLogEnabled(boolean enabled) {
	}

	public static void init(Context context, String apiKey) {
	}

	public static void onStartSession(Context context) {
	}

	public static void onEndSession(Context context) {
	}

}
