// Stand-in for the push SDK's service entry (no registry serves the SDK): hands a task to
// DownloadService.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.c;

public final class ServiceInterface {

	public static void a(Context context, c task) {
		context.startService(new Intent(context, DownloadService.class).putExtra(DownloadService.z[6], task));
	}
}
