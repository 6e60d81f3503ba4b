// Stand-in for the push SDK's logger (no registry serves the SDK): the SDK's log calls, whose texts
// its build stripped, go to Android's log with the method that made them.
package cn.jpush.android.util;

import android.util.Log;

public class Logger {

	static final String TAG = "JPush";

	// the SDK's method that logs
	private static String caller() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		for (StackTraceElement element : stack) {
			if (!element.getClassName().startsWith(Logger.class.getPackage().getName() + ".")) {
				return element.getClassName() + "." + element.getMethodName();
			}
		}
		return "";
	}

	public static void verbose() {
		Log.v(TAG, caller());
	}

	public static void debug() {
		Log.d(TAG, caller());
	}

	public static void error() {
		Log.e(TAG, caller());
	}

	public static void info() {
		Log.i(TAG, caller());
	}

	public static void warn() {
		Log.w(TAG, caller());
	}

	public static void logFailure() {
		Log.e(TAG, caller());
	}

	public static void logIgnoredException() {
		Log.w(TAG, caller());
	}

	public static void warnTagged(String tag, String message) {
		Log.w(TAG, tag + message);
	}

	public static void logDebug(String tag, String message) {
		Log.d(TAG, tag + message);
	}
}
