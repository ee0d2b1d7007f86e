/*
 * Shows one doctor on a Google map. The doctor is read in onCreate as a parcelable under the
 * "doctor" argument, so newInstance must be given a bundle that holds it. onCreateView then places
 * a marker titled with the screen name, with the address as its snippet. The marker's info window
 * is drawn through PopupAdapter.
 */
package com.quarafen.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarafen.R;
import com.quarafen.map.PopupAdapter;
import com.quarafen.model.Doctor;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The doctor's address on a map: a marker at the doctor's position whose info window shows the
 * name and the address.
 */
public class DoctorAddressFragment extends Fragment {

	private Doctor doctor;

	public static DoctorAddressFragment newInstance(Bundle bundle) {
		DoctorAddressFragment f = new DoctorAddressFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doctor = getArguments().getParcelable("doctor");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.doctor_address, container, false);

		GoogleMap map = ((MapView) contentView.findViewById(R.id.mapView)).getMap();
		map.setInfoWindowAdapter(new PopupAdapter(inflater));

		// Coordinates arrive as text, and text that is not a number makes parseDouble throw
		// NumberFormatException.
		LatLng position = new LatLng(Double.parseDouble(doctor.getLATITUDE()), Double.parseDouble(doctor.getLONGITUDE()));
		Marker marker = map.addMarker(new MarkerOptions().position(position).title(doctor.getDoctorScreenName()).snippet(doctor.getADDRESS()));
		// Opened at once so the info window shows without a tap.
		marker.showInfoWindow();

		return contentView;
	}

}
