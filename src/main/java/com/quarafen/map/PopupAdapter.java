/*
 * Supplies the whole info window for Google Maps markers. Each request inflates the map_popup
 * layout and fills two text views with the marker's title and snippet, in two Museo weights.
 */
package com.quarafen.map;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quarafen.R;
import com.quarafen.util.FontUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class PopupAdapter implements GoogleMap.InfoWindowAdapter {
	
	LayoutInflater inflater = null;

	public PopupAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}
	/**
	 * Maps only falls back to this method when getInfoWindow returns null, which that method does
	 * not do.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		
		// A new view is inflated with no parent on every call, and the typefaces below are also
		// loaded again each time.
		View popup = inflater.inflate(R.layout.map_popup, null);
		
		// For a null marker, the popup is returned with its layout's default text.
		if(marker != null){
			TextView tvDoctorName = (TextView) popup.findViewById(R.id.tvDoctorName);
			tvDoctorName.setTypeface(FontUtil.getMuseo700(inflater.getContext().getAssets()));
			tvDoctorName.setText(marker.getTitle());

			TextView tvDoctorAddress = (TextView) popup.findViewById(R.id.tvDoctorAddress);
			tvDoctorAddress.setTypeface(FontUtil.getMuseo500(inflater.getContext().getAssets()));
			tvDoctorAddress.setText(marker.getSnippet());

		}
		
		return popup;
	}

}
