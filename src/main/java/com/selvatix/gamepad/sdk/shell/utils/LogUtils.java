/*
 * Writes info messages to Android's log under the fixed tag kyx.
 */
package com.selvatix.gamepad.sdk.shell.utils;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "kyx";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
