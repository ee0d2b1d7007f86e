package com.quarafen.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
	
	/**
	 * A fresh Gson is built per call, and the caller casts the result to the given type.
	 */
	public static Object fromJson(String json, Type type){
		Gson gson = new Gson();
		return gson.fromJson(json, type);
	}

}
