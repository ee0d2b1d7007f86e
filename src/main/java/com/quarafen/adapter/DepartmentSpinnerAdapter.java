/*
 * Spinner adapter for Department entries that shows each entry's DEPARTMENT text in the Museo 700
 * typeface. It uses find_doctor_spinner for the closed spinner and find_doctor_dropdown_spinner
 * for the open list. getView and getDropDownView only delegate to the two public builders, which
 * read from the same list handed to the ArrayAdapter superclass.
 */
package com.quarafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarafen.R;
import com.quarafen.model.Department;
import com.quarafen.util.FontUtil;

import java.util.ArrayList;

public class DepartmentSpinnerAdapter extends ArrayAdapter<Department> {
	private Context context = null;
	private ArrayList<Department> departments = null;

	public DepartmentSpinnerAdapter(final Context context, final int txtViewResourceId, final ArrayList<Department> departments) {
		super(context, txtViewResourceId, departments);
		this.context = context;
		this.departments = departments;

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
	 * Ignores convertView and inflates a new row on every call, so each drop-down entry costs one
	 * inflation and one typeface lookup. position must be within departments, or get throws.
	 */
	public View getCustomDropDownView(final int position, final View convertView, final ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(this.context);
		final View spinner = inflater.inflate(R.layout.find_doctor_dropdown_spinner, null, false);
		final TextView departmentTextView = (TextView) spinner.findViewById(R.id.tvSpinnerText);
		departmentTextView.setTypeface(FontUtil.getMuseo700(this.context.getAssets()));
		departmentTextView.setText(departments.get(position).getDEPARTMENT());
		return spinner;
	}

	/**
	 * Builds the collapsed view shown in the spinner itself for the selected position. It works
	 * like the drop-down row but uses a different layout.
	 */
	public View getCustomView(final int position, final View convertView, final ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(this.context);
		final View spinner = inflater.inflate(R.layout.find_doctor_spinner, null, false);
		final TextView departmentTextView = (TextView) spinner.findViewById(R.id.tvSpinnerText);
		departmentTextView.setTypeface(FontUtil.getMuseo700(this.context.getAssets()));
		departmentTextView.setText(departments.get(position).getDEPARTMENT());
		return spinner;
	}
}
