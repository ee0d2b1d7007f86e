/*
 * List adapter in which each row shows up to three institution logos for one
 * ContractualInstitution, loaded by Picasso into three fixed image slots. Rows are built once from
 * medical_firms_row and then recycled through a ViewHolder stored as the view's tag, so getView
 * only rebinds images. Slot n shows the logo of getInstitution(n) for n = 0, 1 and 2.
 */
package com.quarafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.quarafen.R;
import com.quarafen.model.ContractualInstitution;
import com.quarafen.model.DoctorDetail;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ContractualInstitutionAdapter extends ArrayAdapter<ContractualInstitution> {

	private Context context = null;
	private ArrayList<ContractualInstitution> contractualInstitutions = null;

	public ContractualInstitutionAdapter(final Context context, final int txtViewResourceId, final ArrayList<ContractualInstitution> contractualInstitutions) {
		super(context, txtViewResourceId, contractualInstitutions);

		this.context = context;
		this.contractualInstitutions = contractualInstitutions;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;

		// get data
		final ContractualInstitution contractualInstitution = contractualInstitutions.get(position);

		// adapter initialized for first time
		if (convertView == null) {
			viewHolder = new ViewHolder();

			// INFLATE
			final LayoutInflater inflater = LayoutInflater.from(getContext());
			// Inflating against parent without attaching gives the row layout parameters from the
			// list, while leaving attachment to the ListView.
			viewHolder.view = inflater.inflate(R.layout.medical_firms_row, parent, false);

			// INIT
			viewHolder.ivFirmIconFirst = (ImageView) viewHolder.view.findViewById(R.id.ivFirmIconFirst);
			viewHolder.ivFirmIconSecond = (ImageView) viewHolder.view.findViewById(R.id.ivFirmIconSecond);
			viewHolder.ivFirmIconThird = (ImageView) viewHolder.view.findViewById(R.id.ivFirmIconThird);

			// The holder travels with the row so a recycled convertView can hand back its image
			// views; the else branch depends on this tag being set.
			viewHolder.view.setTag(viewHolder);
		} else {
			// we've just avoided calling findViewById() on resource every time adapter provides a view (which is often)
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Populate the data into the template view using the data object
		DoctorDetail doctorDetail = contractualInstitution.getInstitution(0);
		// A missing institution in a slot clears that image, which may hold a reused row's logo.
		if (doctorDetail != null) {
			Picasso.with(context).load(doctorDetail.getLOGO()).into(viewHolder.ivFirmIconFirst);
		} else {
			Picasso.with(context).load((String) null).into(viewHolder.ivFirmIconFirst);
		}

		// The second and third slots follow the same pattern. Each slot is bound on every call, so
		// no logo from a previous item survives in a reused row.
		doctorDetail = contractualInstitution.getInstitution(1);
		if (doctorDetail != null) {
			Picasso.with(context).load(doctorDetail.getLOGO()).into(viewHolder.ivFirmIconSecond);
		} else {
			Picasso.with(context).load((String) null).into(viewHolder.ivFirmIconSecond);
		}

		doctorDetail = contractualInstitution.getInstitution(2);
		if (doctorDetail != null) {
			Picasso.with(context).load(doctorDetail.getLOGO()).into(viewHolder.ivFirmIconThird);
		} else {
			Picasso.with(context).load((String) null).into(viewHolder.ivFirmIconThird);
		}

		return viewHolder.view;
	}

	/**
	 * Caches the row root and its three image views. view is the object returned from getView for
	 * both new and recycled rows.
	 */
	private static class ViewHolder {
		View view;

		ImageView ivFirmIconFirst;
		ImageView ivFirmIconSecond;
		ImageView ivFirmIconThird;
	}
}
