// Stand-in for the push SDK's task helper (no registry serves the SDK): a task's click, the end of
// a silent task, and installing a downloaded apk.
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import cn.jpush.android.data.c;

public final class b {

	// opens the app
	public static Intent a(Context context, c task, boolean unused) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return intent == null ? new Intent() : intent;
	}

	// a silent task shows nothing when it is done
	public static void b(Context context, c task) {
		Logger.debug();
	}

	public static void e(Context context, String apkFile) {
		Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(apkFile)),
				"application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}
}
