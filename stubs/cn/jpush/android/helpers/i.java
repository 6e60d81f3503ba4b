// Stand-in for the push SDK's event report (no registry serves the SDK): the push server that
// records the events is not part of this app, so the report goes to the log.
package cn.jpush.android.helpers;

import android.content.Context;
import android.util.Log;

public final class i {

	public static void a(String taskId, int event, Context context) {
		Log.i("JPush", "event " + event + " of " + taskId);
	}
}
