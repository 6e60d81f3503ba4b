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
			service.showProgress(task, notifyId, bytesDownloaded, bytesExpected);
		}
	}

	void done(c task) {
		DownloadService.a.remove(task);
		if (!skipProgress) {
			service.notificationManager.cancel(notifyId);
		}
		DownloadService.onDownloaded(service, task);
	}

	void failed(c task, int status) {
		DownloadService.notifyDownloadFailed(service, notifyId, task, status);
	}
}
