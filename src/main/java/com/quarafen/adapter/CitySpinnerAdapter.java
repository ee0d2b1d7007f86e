/*
 * Spinner adapter that renders City names in the Museo 700 typeface. getView inflates a
 * closed-state layout and getDropDownView inflates a separate drop-down layout. The same list
 * passed to the ArrayAdapter superclass is kept in cities, so lookup, rendering and selection
 * positions all refer to the same entries.
 */
package com.quarafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarafen.R;
import com.quarafen.model.City;
import com.quarafen.util.FontUtil;

import java.util.ArrayList;

public class CitySpinnerAdapter extends ArrayAdapter<City> {
	private Context context = null;
	private ArrayList<City> cities = null;

	public CitySpinnerAdapter(final Context context, final int txtViewResourceId, final ArrayList<City> cities) {
		super(context, txtViewResourceId, cities);
		this.context = context;
		this.cities = cities;
	}

	/**
	 * Returns the index of the first city whose name equals cityName ignoring case, or -1 when
	 * none does. For example, with cities [Ankara, Izmir] and "IZMIR", the loop stops at i = 1. A
	 * null cityName throws, because equalsIgnoreCase is called on it.
	 */
	public int getCitySelectionId(final String cityName) {
		int returnValue = -1;
		for (int i = 0; i < cities.size(); i++) {
			final City city = cities.get(i);
			if (cityName.equalsIgnoreCase(city.getNAME())) {
				returnValue = i;
				break;
			}
		}
		return returnValue;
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
	 * convertView is never reused, so every call inflates a fresh row. Inflating with a null
	 * parent means the row's root layout parameters are not taken from the spinner.
	 */
	public View getCustomDropDownView(final int position, final View convertView, final ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(this.context);
		final View spinner = inflater.inflate(R.layout.find_doctor_dropdown_spinner, null, false);
		final TextView cityTextView = (TextView) spinner.findViewById(R.id.tvSpinnerText);
		cityTextView.setTypeface(FontUtil.getMuseo700(this.context.getAssets()));
		cityTextView.setText(cities.get(position).getNAME());
		return spinner;
	}

	public View getCustomView(final int position, final View convertView, final ViewGroup parent) {

		final LayoutInflater inflater = LayoutInflater.from(this.context);
		final View spinner = inflater.inflate(R.layout.find_doctor_spinner, null, false);
		final TextView cityTextView = (TextView) spinner.findViewById(R.id.tvSpinnerText);
		cityTextView.setTypeface(FontUtil.getMuseo700(this.context.getAssets()));
		cityTextView.setText(cities.get(position).getNAME());
		return spinner;
	}
}
