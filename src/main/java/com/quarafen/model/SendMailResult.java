package com.quarafen.model;

import com.google.gson.annotations.SerializedName;

public class SendMailResult {

	/**
	 * 1 when the message was accepted, 0 otherwise.
	 */
	@SerializedName("result")
	private int RESULT;

	public int getRESULT() {
		return RESULT;
	}

}
