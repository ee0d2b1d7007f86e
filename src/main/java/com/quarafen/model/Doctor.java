/*
 * Doctor record that Gson fills from JSON through the SerializedName keys, and that travels
 * between Android components as a Parcelable. writeToParcel and readFromParcel handle the same 21
 * values in the same order, and CREATOR rebuilds an instance through the private constructor. The
 * name helpers join title, name and surname for display.
 */
package com.quarafen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Doctor implements Parcelable{
	
	/**
	 * The id is the only numeric field. Every other JSON value, including coordinates, counts and
	 * distance, is kept as a string, so callers must parse it themselves.
	 */
	@SerializedName("id")
	private int ID;
	
	@SerializedName("title")
	private String TITLE;

	@SerializedName("name")
	private String NAME;
	
	@SerializedName("surname")
	private String SURNAME;

	@SerializedName("department")
	private String DEPARTMENT;
	
	@SerializedName("education")
	private String EDUCATION;
	
	@SerializedName("profession")
	private String PROFESSION;
	
	@SerializedName("experience")
	private String EXPERIENCE;
	
	@SerializedName("address")
	private String ADDRESS;
	
	@SerializedName("adviceCount")
	private String ADVICE_COUNT;
	
	@SerializedName("impressionCount")
	private String IMPRESSION_COUNT;
	
	@SerializedName("phone")
	private String PHONE;
	
	@SerializedName("email")
	private String EMAIL;
	
	@SerializedName("web")
	private String WEB;
	
	@SerializedName("lat")
	private String LATITUDE;
	
	@SerializedName("lon")
	private String LONGITUDE;
	
	@SerializedName("avatar")
	private String AVATAR;
	
	@SerializedName("city")
	private String CITY;
	
	@SerializedName("district")
	private String DISTRICT;
	
	@SerializedName("isPaidUser")
	private String IS_PAID_USER;
	
	@SerializedName("distance")
	private String DISTANCE;

	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * This constructor is private, so it is reached only through CREATOR when unparcelling.
	 */
	private Doctor(Parcel parcel) {
        readFromParcel(parcel);
    }
	
	/**
	 * The write order here is the wire format. A Parcel has no field names, so adding, removing or
	 * reordering a value requires the same change in readFromParcel, or every later field will be
	 * read into the wrong member.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ID);
		dest.writeString(TITLE);
		dest.writeString(NAME);
		dest.writeString(SURNAME);
		dest.writeString(DEPARTMENT);
		dest.writeString(EDUCATION);
		dest.writeString(PROFESSION);
		dest.writeString(EXPERIENCE);
		dest.writeString(ADDRESS);
		dest.writeString(ADVICE_COUNT);
		dest.writeString(IMPRESSION_COUNT);
		dest.writeString(PHONE);
		dest.writeString(EMAIL);
		dest.writeString(WEB);
		dest.writeString(LATITUDE);
		dest.writeString(LONGITUDE);
		dest.writeString(AVATAR);
		dest.writeString(CITY);
		dest.writeString(DISTRICT);
		dest.writeString(IS_PAID_USER);
		dest.writeString(DISTANCE);
	}
	
	/**
	 * This must mirror writeToParcel exactly: one readInt for the id first, then readString for
	 * the 20 strings in the same sequence.
	 */
	private void readFromParcel(Parcel in) {
        ID = in.readInt();
        TITLE = in.readString();
        NAME = in.readString();
        SURNAME = in.readString();
        DEPARTMENT = in.readString();
        EDUCATION = in.readString();
        PROFESSION = in.readString();
        EXPERIENCE = in.readString();
        ADDRESS = in.readString();
        ADVICE_COUNT = in.readString();
        IMPRESSION_COUNT = in.readString();
        PHONE = in.readString();
        EMAIL = in.readString();
        WEB = in.readString();
        LATITUDE = in.readString();
        LONGITUDE = in.readString();
        AVATAR = in.readString();
        CITY = in.readString();
        DISTRICT = in.readString();
        IS_PAID_USER = in.readString();
        DISTANCE = in.readString();
    }

    /**
     * Android locates this static field by the name CREATOR to unparcel a Doctor, and it calls
     * newArray for typed arrays.
     */
    public static final Parcelable.Creator<Doctor> CREATOR = new Parcelable.Creator<Doctor>() {
        public Doctor createFromParcel(Parcel in) {
            return new Doctor(in);
        }

        public Doctor[] newArray(int size) {
            return new Doctor[size];
        }
    };

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getSURNAME() {
		return SURNAME;
	}

	public void setSURNAME(String sURNAME) {
		SURNAME = sURNAME;
	}

	public String getDEPARTMENT() {
		return DEPARTMENT;
	}

	public void setDEPARTMENT(String dEPARTMENT) {
		DEPARTMENT = dEPARTMENT;
	}

	public String getEDUCATION() {
		return EDUCATION;
	}

	public void setEDUCATION(String eDUCATION) {
		EDUCATION = eDUCATION;
	}

	public String getPROFESSION() {
		return PROFESSION;
	}

	public void setPROFESSION(String pROFESSION) {
		PROFESSION = pROFESSION;
	}

	public String getEXPERIENCE() {
		return EXPERIENCE;
	}

	public void setEXPERIENCE(String eXPERIENCE) {
		EXPERIENCE = eXPERIENCE;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}

	public String getADVICE_COUNT() {
		return ADVICE_COUNT;
	}

	public void setADVICE_COUNT(String aDVICE_COUNT) {
		ADVICE_COUNT = aDVICE_COUNT;
	}

	public String getIMPRESSION_COUNT() {
		return IMPRESSION_COUNT;
	}

	public void setIMPRESSION_COUNT(String iMPRESSION_COUNT) {
		IMPRESSION_COUNT = iMPRESSION_COUNT;
	}

	public String getPHONE() {
		return PHONE;
	}

	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}

	public String getEMAIL() {
		return EMAIL;
	}

	public void setEMAIL(String eMAIL) {
		EMAIL = eMAIL;
	}
	
	public String getWEB() {
		return WEB;
	}

	public void setWEB(String wEB) {
		WEB = wEB;
	}

	public String getLATITUDE() {
		return LATITUDE;
	}

	public void setLATITUDE(String lATITUDE) {
		LATITUDE = lATITUDE;
	}

	public String getLONGITUDE() {
		return LONGITUDE;
	}

	public void setLONGITUDE(String lONGITUDE) {
		LONGITUDE = lONGITUDE;
	}

	public String getAVATAR() {
		return AVATAR;
	}

	public void setAVATAR(String aVATAR) {
		AVATAR = aVATAR;
	}
	
	public String getCITY() {
		return CITY;
	}

	public void setCITY(String cITY) {
		CITY = cITY;
	}

	public String getDISTRICT() {
		return DISTRICT;
	}

	public void setDISTRICT(String dISTRICT) {
		DISTRICT = dISTRICT;
	}

	public String getIS_PAID_USER() {
		return IS_PAID_USER;
	}

	public void setIS_PAID_USER(String iS_PAID_USER) {
		IS_PAID_USER = iS_PAID_USER;
	}

	public String getDISTANCE() {
		return DISTANCE;
	}

	public void setDISTANCE(String dISTANCE) {
		DISTANCE = dISTANCE;
	}
	
	/**
	 * Joins the three parts with single spaces. A null part is appended as the text "null", so a
	 * doctor without a title reads as "null Ayse Demir".
	 */
	public String getDoctorScreenName(){
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(TITLE);
		stringBuffer.append(" ");
		stringBuffer.append(NAME);
		stringBuffer.append(" ");
		stringBuffer.append(SURNAME);
		
		return stringBuffer.toString();
	}
	
	/**
	 * Produces the same text as getDoctorScreenName, including the "null" text for missing parts.
	 */
	public String toString(){
		return this.TITLE + " " + this.NAME + " " + this.SURNAME;
	}

}
