package com.quarafen.model;

import com.google.gson.annotations.SerializedName;

/**
 * A title (such as "Prof. Dr.") that the result list can be filtered by.
 */
public class TitleFilter {

	@SerializedName("name")
	private String NAME;

	public String getNAME() {
		return NAME;
	}

}
