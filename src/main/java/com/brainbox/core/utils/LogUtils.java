package com.brainbox.core.utils;

import android.util.Log;

/**
 * Writes the core library's messages to the Android log under one tag.
 */
public class LogUtils {

	/**
	 * Every message uses this one tag, so filtering the log by it shows only this library's lines.
	 */
	private static final String TAG = "Core";

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void error(Throwable e) {
		Log.e(TAG, e.getMessage(), e);
	}

	public static void error(String message, Throwable e) {
		Log.e(TAG, message, e);
	}
}
