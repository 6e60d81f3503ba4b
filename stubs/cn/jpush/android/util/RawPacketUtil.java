// Stand-in for the push SDK's raw packet hand-over (no registry serves the SDK): the raw bytes of an
// incoming packet go to the app as a broadcast of the given action, under the given extra.
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;

public final class RawPacketUtil {

	public static void handleRaw(Context context, String action, String extra, byte[] data) {
		context.sendBroadcast(new Intent(action).putExtra(extra, data).setPackage(context.getPackageName()));
	}
}
