/*
 * Shows a Crouton message on an activity, replacing any that are showing or queued.
 */
package com.quarafen.util;

import android.app.Activity;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class CroutonUtil {
	
	public static void show(Activity activity, String text, Style style){
		// Cancelling first keeps the new message from waiting behind earlier ones.
		Crouton.cancelAllCroutons();
		Crouton.makeText(activity, text, style).show();
	}

}
