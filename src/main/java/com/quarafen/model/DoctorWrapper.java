package com.quarafen.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The list.php answer: the doctors found and the titles among them.
 */
public class DoctorWrapper {

	@SerializedName("doctorList")
	private ArrayList<Doctor> DOCTOR_LIST;

	@SerializedName("filterList")
	private ArrayList<TitleFilter> FILTER_LIST;

	public ArrayList<Doctor> getDoctorList() {
		return DOCTOR_LIST;
	}

	public ArrayList<TitleFilter> getFilterList() {
		return FILTER_LIST;
	}

}
