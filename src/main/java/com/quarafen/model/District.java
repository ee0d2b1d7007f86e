/*
 * Gson fills a district from its JSON "id" and "name", and the class has no setters.
 */
package com.quarafen.model;

import com.google.gson.annotations.SerializedName;

public class District {

	@SerializedName("id")
	private int ID;

	@SerializedName("name")
	private String NAME;

	public int getID() {
		return ID;
	}

	public String getNAME() {
		return NAME;
	}

}
