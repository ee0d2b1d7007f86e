package com.quarafen.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceUtil {

	/**
	 * The throwable's full stack trace, causes included, as text for the log.
	 */
	public static String getStackTrace(Throwable throwable){
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

}
