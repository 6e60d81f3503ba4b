// Stand-in for the push SDK's download run (no registry serves the SDK): fetches the task's url
// into its file, telling the callback the progress, the end or the failure.
package cn.jpush.android.service;

import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.jpush.android.data.c;

final class b {

	static final int STATUS_PAUSED = 1;
	static final int STATUS_NETWORK_FAILED = 2;
	static final int STATUS_FILE_FAILED = 3;

	b(DownloadService service, c task, Bundle state, e callback, int retryDelayMs) {
		HttpURLConnection connection;
		InputStream in;
		try {
			connection = (HttpURLConnection) new URL(task.url).openConnection();
			connection.setConnectTimeout(retryDelayMs);
			in = connection.getInputStream();
		} catch (IOException e) {
			callback.failed(task, STATUS_NETWORK_FAILED);
			return;
		}
		long expected = connection.getContentLength();
		long done = 0;
		try (InputStream input = in; OutputStream out = new FileOutputStream(task.file())) {
			byte[] buffer = new byte[8192];
			for (int n = input.read(buffer); n != -1; n = input.read(buffer)) {
				out.write(buffer, 0, n);
				done += n;
				callback.progress(task, done, expected);
			}
		} catch (IOException e) {
			callback.failed(task, STATUS_FILE_FAILED);
			return;
		}
		state.putLong(task.c, done);
		callback.done(task);
	}

	// a failure that a later try may mend
	static boolean a(int status) {
		return status == STATUS_NETWORK_FAILED;
	}
}
