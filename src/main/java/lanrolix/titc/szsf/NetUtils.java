package lanrolix.titc.szsf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	// the name of the active network's type (e.g. WIFI, MOBILE), "none" without a network
	public static String getNetWorkTypeStr(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both give "none".
		NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
		return (info == null) ? "none" : info.getTypeName();
	}
}
