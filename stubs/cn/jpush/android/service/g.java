// Stand-in for the push SDK's download service handler (no registry serves the SDK): tells the user
// that a download waits for the storage.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

final class g extends Handler {

	final DownloadService service;
	private final Context context;

	g(DownloadService service, Context context) {
		super(Looper.getMainLooper());
		this.service = service;
		this.context = context;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 0) {
			Toast.makeText(context, "No storage for the download", Toast.LENGTH_LONG).show();
		}
	}
}
