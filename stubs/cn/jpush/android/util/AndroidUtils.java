// Stand-in for the push SDK's Android helpers (no registry serves the SDK): permissions, wifi
// access, network type names and the device's mobile facts.
package cn.jpush.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class AndroidUtils {

	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	// the app may scan wifi networks: it holds the wifi state permissions
	public static boolean isWifiAccessAllowed(Context context) {
		return hasPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE)
				&& hasPermission(context, android.Manifest.permission.CHANGE_WIFI_STATE);
	}

	public static String getNetworkTypeName(int networkType) {
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return "GPRS";
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return "EDGE";
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return "UMTS";
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return "CDMA";
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return "EVDO_0";
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return "EVDO_A";
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return "HSPA";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "LTE";
		case TelephonyManager.NETWORK_TYPE_NR:
			return "NR";
		default:
			return "UNKNOWN";
		}
	}

	// manufacturer, model and Android version of the device
	public static String getMobileInfo(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
	}
}
