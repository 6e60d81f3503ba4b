// Stand-in for the push SDK's package check (no registry serves the SDK): whether a package of at
// least a version is installed.
package cn.jpush.android.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

public final class f {

	@SuppressWarnings("deprecation")
	public static boolean a(String packageName, int lowestVersion, Context context) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode >= lowestVersion;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
