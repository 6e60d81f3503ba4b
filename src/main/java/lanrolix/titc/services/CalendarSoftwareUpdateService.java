package lanrolix.titc.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import lanrolix.titc.activity.SplashActivity;
import lanrolix.titc.common.Constants;

/**
 * <p>
 * The purpose of this service is to download the manifest file of the latest
 * calendar software version, retrying every minute until the download
 * succeeds or the manifest file is found to be missing. The result is then
 * sent to the ResultReceiver passed in the intent.
 * </p>
 */
public class CalendarSoftwareUpdateService extends IntentService
{
	public static final int CHECK_SOFTWARE_NEW_VERSION = 8345;
	//Used for fetching manifest file of the latest calendar software version
	public final static String TCALENDAR_LATEST_VERSION_MANIFEST_FILE_URL = "http://calendar-updates.example:9501/TCalendarLatestVersion.xml";
	public final static String LOCAL_VER_MANIFEST_FILE = SplashActivity.getPath()
						+ "/TCalendarLatestVersion.xml";
	public final static String LOCAL_VER_MANIFEST_FILE_KEY = "LOCAL_VER_MANIFEST_FILE_KEY";
	public final static String LOCAL_VER_MANIFEST_FILE_NOT_FOUND = "LOCAL_VER_MANIFEST_FILE_NOT_FOUND";

	public CalendarSoftwareUpdateService()
	{
		super("CalendarSoftwareUpdateService");
	}

	private void sleep3SecsForAppInit()
	{
		// wait 3 seconds until application finished initialization
		try {
			Thread.sleep(3000L);
		} catch (InterruptedException e) {
		}
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Log.d("TCalendar", "CalendarSoftwareUpdateService onHandleIntent");
		// The intent must carry a ResultReceiver under "receiver"; it is used after the loop
		// without a null check.
		final ResultReceiver receiver = intent.getParcelableExtra("receiver");
		Bundle bundle = new Bundle();
		sleep3SecsForAppInit();
		int one_min_in_ms = 60000;
		// Ends only on a completed download or a missing remote manifest; any other failure
		// retries each minute and blocks this worker thread.
		while (true) {
			try {
				if (downloadFile(TCALENDAR_LATEST_VERSION_MANIFEST_FILE_URL,
								LOCAL_VER_MANIFEST_FILE, receiver, bundle )) {
					break; //succ downloaded  
				}
			} catch (FileNotFoundException e) {
				// Only the presence of this key matters; the value is never read here.
				bundle.putString(LOCAL_VER_MANIFEST_FILE_NOT_FOUND, "any content is okey");
				break;
			}
				
			try {
				Thread.sleep(one_min_in_ms);
			} catch (InterruptedException e) {
			}
		}
		// The path is sent in both outcomes, so the not-found key is what tells them apart.
		bundle.putString(LOCAL_VER_MANIFEST_FILE_KEY, LOCAL_VER_MANIFEST_FILE);
		receiver.send(CHECK_SOFTWARE_NEW_VERSION, bundle);
	}
	
	// return true if succ, otherwise false
	private static boolean downloadFile(String url_name, String file_name,
			ResultReceiver receiver, Bundle bundle) throws FileNotFoundException
	{
		boolean ret = false;
		InputStream input = null;
		OutputStream output = null;
		byte data[] = new byte[1024];
		try {
			// download the file
			Log.d("TCalendar", String.format("Download [%s]", url_name));
			URL url = new URL(url_name);
			URLConnection connection = url.openConnection();
			connection.connect();
			// download the file
			input = new BufferedInputStream(connection.getInputStream());
			output = new FileOutputStream(file_name);
			int count;
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}
			ret = true;
		} catch (FileNotFoundException e){
			// input is still null when getInputStream failed, which HttpURLConnection signals with
			// FileNotFoundException when the remote file is missing.
			if (input != null) {
				// the local file could not be written: not a missing manifest, so it is tried again
				Log.e("TCalendar", e.toString());
			} else {
				Log.i("TCalendar",
						String.format("Update file [%s] not found. No updates available", url_name));
				// Rethrown so the caller stops retrying.
				throw e;
			}
		} catch (IOException e) {
			Log.e("TCalendar", e.toString() + 
					Constants.getExceptionCallStack(e));
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
			}
		}
		// Runs even after a failed download, so a partly written file also gets owner read and
		// write.
		File file = new File(file_name);  
		if (file.exists()) {
			file.setReadable(true, true);
			file.setWritable(true, true);
		}
		return ret;
	}
}
