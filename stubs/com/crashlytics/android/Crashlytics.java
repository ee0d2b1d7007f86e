/*
 * Stand-in for the Crashlytics crash reporter, whose API as the app calls it is not served: it
 * reports nothing.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

	public static void start(Context context) {
	}

}
