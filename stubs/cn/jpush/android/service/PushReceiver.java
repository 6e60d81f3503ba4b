// Stand-in for the push SDK's receiver (no registry serves the SDK): a click on a downloaded app's
// notification installs it.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.i;

public final class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Object task = intent.getSerializableExtra(DownloadService.z[6]);
		if (task instanceof i) {
			cn.jpush.android.util.b.e(context, ((i) task).P);
		}
	}
}
