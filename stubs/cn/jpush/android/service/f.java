// Stand-in for the push SDK's download service handler (no registry serves the SDK): messages of
// its DownloadService, of which nothing here sends one.
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;

final class f extends Handler {

	final DownloadService service;

	f(DownloadService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}
}
