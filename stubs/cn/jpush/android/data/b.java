// Stand-in for the push SDK's download report (no registry serves the SDK): the push server that
// records downloaded apps is not part of this app, so the report goes to the log.
package cn.jpush.android.data;

import android.content.Context;
import android.util.Log;

public final class b {

	public static void a(Context context, c task, String packageName, String label) {
		Log.i("JPush", "downloaded " + task.c + ": " + packageName + " " + label);
	}
}
