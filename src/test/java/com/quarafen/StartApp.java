/*
 * Starts the app inside Robolectric the way a launcher would and records what the first screen
 * shows. It finds the launcher activity through the package manager and waits until the home
 * screen's progress bar stops being visible. It then walks the view tree, printing shown text and
 * clickable views, and draws the window into a PNG file.
 */
package com.quarafen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: runs the app's launcher activity in Robolectric against the
 * backend stand-in, prints what the screen shows and saves it as target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.startBackend();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.quarafen");
		// The class comes from the launch intent by name, so this test follows whichever activity
		// is the launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		View loader = activity.findViewById(R.id.pbHomeScreen);
		// waitFor runs the main looper while requests answer, and the bar leaving VISIBLE marks
		// the screen as loaded.
		TestSupport.waitFor(() -> loader.getVisibility() != View.VISIBLE);

		System.out.println("Started " + launcher.getName() + " through " + activity.getApplication().getClass().getName());
		print(activity.getWindow().getDecorView(), activity);

		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/home-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// Native graphics mode makes the draw produce real pixels. PNG is lossless, so the
			// quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png.getAbsolutePath());
	}

	/**
	 * A depth-first walk. A clickable view is printed by its resource entry name only when it has
	 * an id.
	 */
	private static void print(View view, Activity activity) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  text: " + ((TextView) view).getText());
		}
		if (view.isClickable() && view.getId() != View.NO_ID) {
			System.out.println("  " + activity.getResources().getResourceEntryName(view.getId()) + (view.isEnabled() ? " enabled" : " disabled"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), activity);
			}
		}
	}
}
