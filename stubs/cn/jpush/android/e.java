// Stand-in for the push SDK's settings (no registry serves the SDK): the icon of its notifications.
package cn.jpush.android;

public final class e {

	public static int notificationIcon = android.R.drawable.stat_sys_download_done;
}
