/*
 * Stand-in for the Facebook SDK's app events, whose API as the app calls it is not served: it
 * reports nothing.
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

	public static void activateApp(Context context, String applicationId) {
	}

}
