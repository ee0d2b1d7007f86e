package com.quarafen.model;

import com.google.gson.annotations.SerializedName;

public class Department {

	/**
	 * -1 marks the "Lütfen Seçiniz" placeholder that the screens put first.
	 */
	@SerializedName("id")
	private int ID;

	@SerializedName("department")
	private String DEPARTMENT;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getDEPARTMENT() {
		return DEPARTMENT;
	}

	public void setDEPARTMENT(String dEPARTMENT) {
		DEPARTMENT = dEPARTMENT;
	}

}
