// Stand-in for the push SDK's session helper (no registry serves the SDK): after a logout.
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.util.Logger;

public final class SessionHelper {

	// the SDK's reconnection after a logout (the push server's) is not part of this app
	public static void onLoggedOut(Context context) {
		Logger.debug();
	}
}
