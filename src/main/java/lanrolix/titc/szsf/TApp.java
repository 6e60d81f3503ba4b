package lanrolix.titc.szsf;

import android.app.Application;

/**
 * The application: keeps the registered phone number.
 */
public class TApp extends Application {

	// written by the registration, read by the web activity page
	public static String phone = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any activity. Without the preference, phone keeps its initial value.
		String kept_phone = FileUtils.getPreferences(this, "extra.phone");
		if (kept_phone != null) {
			phone = kept_phone;
		}
	}
}
