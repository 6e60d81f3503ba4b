// Stand-in for the push SDK's protocol logger (no registry serves the SDK): to Android's log.
package cn.jpush.client.core.util;

import android.util.Log;

public final class ProtocolLogger {

	private static final String TAG = "JPushProtocol";

	public static void error(String message) {
		Log.e(TAG, message);
	}

	public static void warn(String message) {
		Log.w(TAG, message);
	}
}
