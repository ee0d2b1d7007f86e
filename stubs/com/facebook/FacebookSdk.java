/*
 * Stand-in for the Facebook SDK, whose API as the app calls it is not served: it reports nothing.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

	public static void sdkInitialize(Context context) {
	}

}
