/*
 * Formats each record that passes the handler's own level and filter, and appends the stack trace
 * of any attached throwable. It writes the result to the Android log, using the record's logger
 * name as the tag.
 */
package com.quarafen.util;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * Hands java.util.logging records to android.util.Log, tagged with the logger's name.
 */
public class JavaLoggingHandler extends Handler {

	private final SimpleFormatter formatter = new SimpleFormatter();

	@Override
	public void publish(LogRecord record) {
		if(!isLoggable(record)){
			return;
		}
		String message = formatter.formatMessage(record);
		if(record.getThrown() != null){
			message = message + "\n" + StackTraceUtil.getStackTrace(record.getThrown());
		}
		Log.println(getAndroidLevel(record.getLevel()), record.getLoggerName(), message);
	}

	/**
	 * Thresholds are checked from highest down, so WARNING (900) maps to WARN, CONFIG (700) to
	 * DEBUG and FINER (400) to VERBOSE.
	 */
	private static int getAndroidLevel(Level level){
		int value = level.intValue();
		if(value >= Level.SEVERE.intValue()){
			return Log.ERROR;
		}else if(value >= Level.WARNING.intValue()){
			return Log.WARN;
		}else if(value >= Level.INFO.intValue()){
			return Log.INFO;
		}else if(value >= Level.FINE.intValue()){
			return Log.DEBUG;
		}
		return Log.VERBOSE;
	}

	/**
	 * Each record is written as it is published, so nothing is buffered to flush.
	 */
	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}

}
