/*
 * Static wrappers over android.util.Log, one per log level, all writing under the same tag so the
 * app's lines can be filtered by that single tag.
 */
package com.norreza.beltatec.base;

import android.util.Log;

/**
 * Writes the app's log lines under one tag.
 */
public class Logcat {

	private static final String TAG = "BatteryLevelWatchFace";

	public static void d(String message) {
		Log.d(TAG, message);
	}

	public static void e(String message) {
		Log.e(TAG, message);
	}

	public static void i(String message) {
		Log.i(TAG, message);
	}

	public static void v(String message) {
		Log.v(TAG, message);
	}

	public static void w(String message) {
		Log.w(TAG, message);
	}
}
