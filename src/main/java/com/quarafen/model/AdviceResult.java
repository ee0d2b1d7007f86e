/*
 * Gson model for a response that carries an integer result code and an advice count, which is kept
 * as a string. toString renders both values for logging.
 */
package com.quarafen.model;

import com.google.gson.annotations.SerializedName;

public class AdviceResult {
	
	@SerializedName("result")
	private int RESULT;
	
	@SerializedName("adviceCount")
	private String ADVICE_COUNT;

	public int getRESULT() {
		return RESULT;
	}

	public void setRESULT(int rESULT) {
		RESULT = rESULT;
	}

	public String getADVICE_COUNT() {
		return ADVICE_COUNT;
	}

	public void setADVICE_COUNT(String aDVICE_COUNT) {
		ADVICE_COUNT = aDVICE_COUNT;
	}
	
	public String toString(){
		return "[AdviceResult RESULT:" + RESULT + ", ADVICE_COUNT:" + ADVICE_COUNT + "]";
	}

}
