/*
 * Lists doctor search results and lets the caller narrow and order them through the Filter. The
 * list given to the constructor is the one the ArrayAdapter shows, while doctors keeps a separate
 * copy of every result. Filtering always searches that copy, and publishResults clears the shown
 * list and refills it with the matches ordered by sortType. Each row shows the doctor's avatar,
 * name, department, formatted distance and a paid-member badge. Its profile button carries the
 * Doctor as its tag for the shared click listener.
 */
package com.quarafen.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarafen.R;
import com.quarafen.model.Doctor;
import com.quarafen.util.DistanceUtil;
import com.quarafen.util.FontUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DoctorsResultAdapter extends ArrayAdapter<Doctor> implements Filterable {

	private Context context = null;
	/**
	 * Full, never-filtered copy of the constructor's results. Later filters always start from it,
	 * so a narrowed list can widen again.
	 */
	private final ArrayList<Doctor> doctors = new ArrayList<Doctor>();
	private View.OnClickListener clickListener = null;
	private ItemsFilter mFilter;
	/**
	 * Read only in publishResults, so a new sort type takes effect on the next filter call rather
	 * than at once.
	 */
	private SortType sortType = SortType.NONE;

	public enum SortType {
		NONE, AZ, LOCATION, ADVICE_COUNT
	}

	public DoctorsResultAdapter(Context context, int resource, ArrayList<Doctor> doctors, View.OnClickListener _clickListener) {
		super(context, resource, doctors);

		this.context = context;
		this.doctors.addAll(doctors);
		this.clickListener = _clickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		Doctor doctor = getItem(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.doctor_row, parent, false);

			viewHolder.ivDoctorImage = (ImageView) convertView.findViewById(R.id.ivDoctorImage);

			// context is cast to Activity here, so the adapter must be created with an Activity.
			viewHolder.tvDoctorName = (TextView) FontUtil.getViewAndSetFont((Activity) context, convertView, R.id.tvDoctorName, 500);
			viewHolder.tvDoctorType = (TextView) FontUtil.getViewAndSetFont((Activity) context, convertView, R.id.tvDoctorType, 500);
			viewHolder.tvMesafe = (TextView) FontUtil.getViewAndSetFont((Activity) context, convertView, R.id.tvMesafe, 500);

			viewHolder.ibProfilineGozat = (ImageButton) convertView.findViewById(R.id.ibProfilineGozat);

			viewHolder.tvProfilineGozatLabel = (TextView) FontUtil.getViewAndSetFont((Activity) context, convertView, R.id.tvProfilineGozatLabel, 700);

			viewHolder.ivUyeHekim = (ImageView) convertView.findViewById(R.id.ivUyeHekim);

			convertView.setTag(viewHolder);
		} else {
			// we've just avoided calling findViewById() on resource every time adapter provides a view (which is often)
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Populate the data into the template view using the data object

		Picasso.with(context).load(doctor.getAVATAR()).into(viewHolder.ivDoctorImage);

		viewHolder.tvDoctorName.setText(doctor.getDoctorScreenName());
		viewHolder.tvDoctorType.setText(doctor.getDEPARTMENT());
		viewHolder.tvMesafe.setText(DistanceUtil.getFormattedDistance(doctor.getDISTANCE()));
		// The shared click listener reaches the row's Doctor through this tag.
		viewHolder.ibProfilineGozat.setTag(doctor);

		// Both branches are set so a recycled row never keeps the badge of a paid doctor it showed
		// before.
		if (doctor.getIS_PAID_USER().equals("1")) {
			viewHolder.ivUyeHekim.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivUyeHekim.setVisibility(View.GONE);
		}

		viewHolder.ibProfilineGozat.setOnClickListener(clickListener);

		return convertView;
	}

	public SortType getSortType() {
		return sortType;
	}

	public void setSortType(SortType sortType) {
		this.sortType = sortType;
	}

	private static class ViewHolder {
		ImageView ivDoctorImage;
		TextView tvDoctorName;
		TextView tvDoctorType;
		TextView tvMesafe;
		ImageButton ibProfilineGozat;
		TextView tvProfilineGozatLabel;
		ImageView ivUyeHekim;
	}

	@Override
	public Filter getFilter() {

		if (mFilter == null) {
			mFilter = new ItemsFilter();
		}

		return mFilter;
	}

	private class ItemsFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults results = new FilterResults();

			// A null, empty or two-character constraint means no filter. The two-character case
			// covers input like "1|", which has no text after the bar for tokens[1]. values then
			// holds the Boolean returned by addAll, which publishResults recognises as the signal
			// to reload the full list.
			if (constraint == null || constraint.length() == 0 || constraint.length() == 2) {

				results.values = new ArrayList<Doctor>().addAll(doctors);
				results.count = doctors.size();

			} else {

				ArrayList<Doctor> doctorList = new ArrayList<Doctor>();
				// Other constraints take the form "type|p1;p2"; for example, "2|ah;me" gives
				// search_type 2 and prefixes [ah, me]. Type 1 keeps doctors whose lowercased
				// toString contains any prefix, and any other type keeps those whose toString
				// starts with one.
				String[] tokens = constraint.toString().split("\\|");
				String[] prefixes = tokens[1].split(";");
				int search_type = Integer.parseInt(tokens[0]);
				boolean added = false;

				if (search_type == 1) {
					for (Doctor d : doctors) {

						for (String prefix : prefixes) {
							// The break after the first matching prefix adds each doctor at most
							// once.
							added = false;

							if (d.toString().toLowerCase().contains(prefix.toLowerCase())) {
								doctorList.add(d);
								added = true;
							}

							if (added) {
								break;

							}
						}

					}
				} else {
					for (Doctor d : doctors) {
						for (String prefix : prefixes) {
							added = false;

							if (d.toString().toLowerCase().startsWith(prefix.toLowerCase())) {
								doctorList.add(d);
								added = true;

							}

							if (added) {
								break;

							}
						}

					}
				}

				results.values = doctorList;
				results.count = doctorList.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// With no matches the shown list is emptied.
			if (results.count == 0) {
				clear();
				notifyDataSetInvalidated();
			} else {
				// Boolean values mark the no-filter case, so the shown list is rebuilt from the
				// full copy and sorted.
				if (results.values instanceof Boolean) {
					notifyDataSetChanged();
					{
						clear();
						ArrayList<Doctor> unsortedList = new ArrayList<Doctor>();
						unsortedList.addAll(doctors);
						addAll(sortResultList(unsortedList));

					}
					notifyDataSetInvalidated();

				} else {
					ArrayList<Doctor> filtered = (ArrayList<Doctor>) results.values;
					notifyDataSetChanged();
					{
						clear();
						addAll(sortResultList(filtered));
					}
					notifyDataSetInvalidated();
				}
			}
		}
	}

	/**
	 * Returns a new list ordered by name plus surname, joined without a space and compared
	 * ignoring case.
	 */
	private ArrayList<Doctor> sortByName(final ArrayList<Doctor> unsorted) {
		Comparator<Doctor> ALPHABETICAL_ORDER = new Comparator<Doctor>() {
			@Override
			public int compare(Doctor doctor1, Doctor doctor2) {

				return String.CASE_INSENSITIVE_ORDER.compare(doctor1.getNAME() + doctor1.getSURNAME(), doctor2.getNAME() + doctor2.getSURNAME());

			}
		};
		ArrayList<Doctor> sorted = new ArrayList<Doctor>();
		sorted.addAll(unsorted);
		Collections.sort(sorted, ALPHABETICAL_ORDER);
		return sorted;
	}

	private ArrayList<Doctor> sortByLocation(final ArrayList<Doctor> unsorted) {
		Comparator<Doctor> LOCATION_ORDER = new Comparator<Doctor>() {
			@Override
			public int compare(Doctor doctor1, Doctor doctor2) {

				// Distances are parsed from strings and sorted ascending, so the nearest doctor
				// comes first. A value Double.valueOf cannot parse throws.
				double distance1 = Double.valueOf(doctor1.getDISTANCE());
				double distance2 = Double.valueOf(doctor2.getDISTANCE());
				return distance1 == distance2 ? 0 : (distance1 > distance2 ? 1 : -1);

			}
		};
		ArrayList<Doctor> sorted = new ArrayList<Doctor>();
		sorted.addAll(unsorted);
		Collections.sort(sorted, LOCATION_ORDER);
		return sorted;
	}

	private ArrayList<Doctor> sortByAdvice(final ArrayList<Doctor> unsorted) {
		Comparator<Doctor> ADVICE_ORDER = new Comparator<Doctor>() {
			@Override
			public int compare(Doctor doctor1, Doctor doctor2) {

				int advice1 = Integer.valueOf(doctor1.getADVICE_COUNT());
				int advice2 = Integer.valueOf(doctor2.getADVICE_COUNT());

				// Larger advice counts sort first; for example, counts 3 and 7 end up as 7, 3.
				return advice1 == advice2 ? 0 : (advice1 > advice2 ? -1 : 1);

			}
		};
		ArrayList<Doctor> sorted = new ArrayList<Doctor>();
		sorted.addAll(unsorted);
		Collections.sort(sorted, ADVICE_ORDER);
		return sorted;
	}

	/**
	 * NONE returns the input list itself, unsorted; the other types return a sorted copy.
	 */
	private ArrayList<Doctor> sortResultList(final ArrayList<Doctor> unsorted) {

		ArrayList<Doctor> result = unsorted;

		if (sortType == SortType.AZ) {
			result = sortByName(unsorted);
		} else if (sortType == SortType.LOCATION) {
			result = sortByLocation(unsorted);
		} else if (sortType == SortType.ADVICE_COUNT) {
			result = sortByAdvice(unsorted);
		}

		return result;
	}
}
