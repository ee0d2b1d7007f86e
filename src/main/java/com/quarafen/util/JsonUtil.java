package com.quarafen.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
	
	/**
	 * A fresh Gson is built per call; the result comes back as the type the caller assigns it to.
	 */
	public static <T> T fromJson(String json, Type type){
		Gson gson = new Gson();
		return gson.fromJson(json, type);
	}

}
