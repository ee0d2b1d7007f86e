/*
 * Stand-in for Google Play services' GoogleMap, which is not served: it keeps the info window
 * adapter and makes the markers that the app adds.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView mapView;
	private InfoWindowAdapter infoWindowAdapter;

	GoogleMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(this, options);
	}

	/**
	 * Shows the adapter's window for the marker in place of any other, with the marker as its tag.
	 */
	public void showInfoWindow(Marker marker) {
		View window = infoWindowAdapter.getInfoWindow(marker);
		if (window == null) {
			window = infoWindowAdapter.getInfoContents(marker);
		}
		window.setTag(marker);
		mapView.removeAllViews();
		mapView.addView(window);
	}

}
