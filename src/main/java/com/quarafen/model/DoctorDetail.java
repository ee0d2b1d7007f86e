package com.quarafen.model;

import com.google.gson.annotations.SerializedName;

/**
 * One contracted institution of a doctor, shown by its logo.
 */
public class DoctorDetail {

	@SerializedName("logo")
	private String LOGO;

	public String getLOGO() {
		return LOGO;
	}

}
