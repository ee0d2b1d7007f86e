package com.quarafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend stand-in once a JVM and waits on the main looper for the app's requests.
 */
public final class TestSupport {

	public static void startBackend() {
		try {
			BackendServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the main looper until the condition holds, for at most 15 seconds, moving the clock on
	 * as the time passes.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			// background loopers, such as Picasso's, run delayed messages only as the clock moves
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
		}
	}

	/**
	 * Runs the steps while the app's requests wait; AsyncTask runs them one at a time, so a task
	 * that waits holds back the ones queued after it.
	 */
	public static void whileRequestsWait(Runnable steps) {
		CountDownLatch release = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> await(release));
		try {
			steps.run();
		} finally {
			release.countDown();
		}
	}

	/**
	 * Waits until the requests sent so far have answered, then runs their callbacks.
	 */
	public static void finishRequests() {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		await(done);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(CountDownLatch latch) {
		try {
			if (!latch.await(15, TimeUnit.SECONDS)) {
				throw new AssertionError("timed out waiting");
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Gives the phone a GPS fix where the first doctor, Ayşe Yılmaz, works.
	 */
	public static ShadowLocationManager placePhone() {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(40.99);
		location.setLongitude(29.029);
		ShadowLocationManager locationManager = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		return locationManager;
	}

	/**
	 * The message of the newest alert dialog, or null when none was shown.
	 */
	public static String latestAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	private TestSupport() {
	}
}
