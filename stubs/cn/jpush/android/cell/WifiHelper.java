// Stand-in for the push SDK's wifi helper (no registry serves the SDK): the wifi manager, whether
// wifi is on, and the scanned networks as JSON.
package cn.jpush.android.cell;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class WifiHelper {

	private final WifiManager wifiManager;

	WifiHelper(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	WifiManager getWifiManager() {
		return wifiManager;
	}

	boolean hasWifi() {
		return wifiManager != null && wifiManager.isWifiEnabled();
	}

	// one object per network: bssid, ssid and signal level; null when nothing was scanned
	JSONArray scanResults() {
		JSONArray results = new JSONArray();
		try {
			for (ScanResult result : wifiManager.getScanResults()) {
				results.put(new JSONObject().put("bssid", result.BSSID).put("ssid", result.SSID).put("level", result.level));
			}
		} catch (JSONException e) {
			return null;
		} catch (SecurityException e) {
			return null;
		}
		return results.length() == 0 ? null : results;
	}
}
