// Stand-in for the push SDK's download callback (no registry serves the SDK): the run's progress,
// end and failure go to DownloadService's notifications.
package cn.jpush.android.service;

import cn.jpush.android.data.c;

final class e {

	private final DownloadService service;
	private final boolean skipProgress;
	private final int notifyId;

	e(DownloadService service, boolean skipProgress, int notifyId) {
		this.service = service;
		this.skipProgress = skipProgress;
		this.notifyId = notifyId;
	}

	void progress(c task, long bytesDownloaded, long bytesExpected) {
		if (!skipProgress) {
			service.a(task, notifyId, bytesDownloaded, bytesExpected);
		}
	}

	void done(c task) {
		DownloadService.a.remove(task);
		if (!skipProgress) {
			service.c.cancel(notifyId);
		}
		DownloadService.access$1300(service, task);
	}

	void failed(c task, int status) {
		DownloadService.access$1200(service, notifyId, task, status);
	}
}
