/*
 * Builds GET URLs for the registration API's getVerCode and checkVerCode methods, URL-encoding
 * every value, and fetches each one on a new thread through FileUtils.getUrlText. The answer text
 * is posted to the caller's handler with the caller's what code and the text as obj; a failed
 * request posts an empty string. For checkVerCode only, the JSON object under "value" replaces the
 * whole answer when it can be parsed.
 */
package lanrolix.titc.szsf;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import lanrolix.titc.common.Constants;

/**
 * Calls the SMS registration API off the main thread and posts Message(what, answer) to the
 * handler.
 */
public class NetThread {

	public static void getVerCode(String phone, String area_code, String resolution, String serial,
			String net_type, String os, String version, String model, String unused1, String unused2,
			String providers, String src, int what, Handler handler) {
		String url = Constants.REGISTER_API_BASE_URL + "/api.aspx?method=getVerCode"
				+ "&src=" + encode(src) + "&phone_number=" + encode(phone) + "&area_code=" + encode(area_code)
				+ "&resolution=" + encode(resolution) + "&serial=" + encode(serial) + "&net_type=" + encode(net_type)
				+ "&os=" + encode(os) + "&version=" + encode(version) + "&model=" + encode(model)
				+ "&providers=" + encode(providers);
		request(url, false, what, handler);
	}

	// the answer's inner "value" object is handed on
	public static void checkVerCode(String phone, String ver_code, int what, Handler handler) {
		String url = Constants.REGISTER_API_BASE_URL + "/api.aspx?method=checkVerCode"
				+ "&phone_number=" + encode(phone) + "&ver_code=" + encode(ver_code);
		request(url, true, what, handler);
	}

	/**
	 * A null value is sent as an empty parameter. UTF-8 is always supported, so the catch branch
	 * is not reached in practice.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private static void request(final String url, final boolean inner_value, final int what, final Handler handler) {
		new Thread() {
			public void run() {
				String text = FileUtils.getUrlText(url);
				if (text == null)
					text = ""; // a failed request reads as an empty answer
				// If the answer is not JSON or has no "value" object, the exception is swallowed
				// and the raw text is passed on unchanged.
				if (inner_value) {
					try {
						text = new JSONObject(text).getJSONObject("value").toString();
					} catch (JSONException e) {
					}
				}
				// The message is queued on the handler's own thread, so the caller receives the
				// answer there rather than on this worker thread.
				handler.obtainMessage(what, text).sendToTarget();
			}
		}.start();
	}
}
