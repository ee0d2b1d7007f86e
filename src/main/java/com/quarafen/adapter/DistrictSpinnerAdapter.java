/*
 * Spinner adapter that lists District names, with the same two-layout scheme as the other
 * find-doctor spinners: a collapsed view from find_doctor_spinner and drop-down rows from
 * find_doctor_dropdown_spinner. The districts field is the same list the superclass holds, so
 * getCount and the rendered positions stay in step.
 */
package com.quarafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarafen.R;
import com.quarafen.model.District;
import com.quarafen.util.FontUtil;

import java.util.ArrayList;

public class DistrictSpinnerAdapter extends ArrayAdapter<District> {
	private Context context = null;
	private ArrayList<District> districts = null;

	public DistrictSpinnerAdapter(Context context, int txtViewResourceId, ArrayList<District> districts) {
		super(context, txtViewResourceId, districts);

		this.context = context;
		this.districts = districts;
	}

	@Override
	public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
		return getCustomDropDownView(position, convertView, parent);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/**
	 * A new row is inflated for every position and convertView is never reused. Each row's text is
	 * the district's NAME in the Museo 700 typeface.
	 */
	public View getCustomDropDownView(int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(this.context);
		final View spinner = inflater.inflate(R.layout.find_doctor_dropdown_spinner, null, false);
		final TextView districtTextView = (TextView) spinner.findViewById(R.id.tvSpinnerText);
		districtTextView.setTypeface(FontUtil.getMuseo700(this.context.getAssets()));
		districtTextView.setText(districts.get(position).getNAME());
		return spinner;
	}

	/**
	 * Collapsed spinner view for the selected district, built the same way as the drop-down row.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(this.context);
		final View spinner = inflater.inflate(R.layout.find_doctor_spinner, null, false);
		final TextView districtTextView = (TextView) spinner.findViewById(R.id.tvSpinnerText);
		districtTextView.setTypeface(FontUtil.getMuseo700(this.context.getAssets()));
		districtTextView.setText(districts.get(position).getNAME());
		return spinner;
	}
}
