package lanrolix.titc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import lanrolix.titc.common.Constants;
import lanrolix.titc.szsf.FileUtils;

/**
 * The launcher: opens the registration on a first run, else the main screen.
 */
public class SplashActivity extends Activity {

	// the app's data folder
	public static String getPath() {
		return Constants.APP_DATA_DIR;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// TextUtils.isEmpty is true for a missing preference as well, so both mean no registration
		// yet.
		if (TextUtils.isEmpty(FileUtils.getPreferences(this, "extra.phone"))) {
			RegisterActivity2.createInstance(this);
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		// Finished on both paths, so Back from the next screen does not return here.
		finish();
	}
}
