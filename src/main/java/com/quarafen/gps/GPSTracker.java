/*
 * Reads a last known position once, in the constructor, and answers from that snapshot afterwards,
 * without following later moves. The GPS provider is tried first, then the network provider, and
 * providers that are turned off are skipped.
 */
package com.quarafen.gps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The phone's last known location, from the GPS or else the network provider.
 */
public class GPSTracker {

	private final Context context;
	private Location location;

	public GPSTracker(Context context) {
		this.context = context;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
		// The loop stops at the first enabled provider that has a stored fix. An enabled provider
		// without one returns null, so the next provider is tried.
		for (int i = 0; i < providers.length && location == null; i++) {
			if (locationManager.isProviderEnabled(providers[i])) {
				location = locationManager.getLastKnownLocation(providers[i]);
			}
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	/**
	 * Call only after canGetLocation returns true, since location is otherwise null.
	 */
	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	/**
	 * Offers to open the location settings, where the user can turn location on.
	 */
	public void showSettingsAlert() {
		new AlertDialog.Builder(context)
			.setTitle("Konum ayarları")
			.setMessage("Konum servisi kapalı. Ayarlara gitmek ister misiniz?")
			.setPositiveButton("Ayarlar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			})
			.setNegativeButton("İptal", null)
			.show();
	}

}
