// Stand-in for the push SDK's session state (no registry serves the SDK): whether the push session
// is logged in.
package cn.jpush.android;

import cn.jpush.android.util.Logger;

public final class SessionState {

	private static volatile boolean loggedIn = false;

	public static void setLoggedIn(boolean value) {
		loggedIn = value;
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}

	// the SDK's work after a login (the push server's own requests) is not part of this app
	public static void afterLogin() {
		Logger.debug();
	}
}
