/*
 * Runs download tasks one intent at a time on the service's worker thread and reports them through
 * status-bar notifications. onHandleIntent reads a serialized task, checks external storage, adds
 * the task to the static queue, may post a first progress notification, and then hands the task to
 * a b downloader with an e callback. showProgress, notifyDownloadFailed and onDownloaded build the
 * progress, failure and completion notifications. The static queue a is shared by every caller,
 * and a(Context) re-dispatches the queued tasks whose w flag is set. onCreate fills in the storage
 * handler, notification manager and layout IDs that the later steps read.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.api.m;
import cn.jpush.android.data.c;
import cn.jpush.android.data.i;
import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadService extends IntentService {

    public DownloadService() {
        // The name passed to IntentService becomes the name of its worker thread.
        super(z[0]);
    }

    /**
     * Static, so it outlives any single service instance; onHandleIntent adds a task only if
     * contains() finds no equal task already queued.
     */
    public static ConcurrentLinkedQueue<c> a = new ConcurrentLinkedQueue<c>();
    static final String[] z;

    /**
     * All default to 0. onCreate replaces them only if the resource lookup succeeds, and layoutId
     * may become null if the map lacks its key, which is why showProgress checks for null before
     * using it.
     */
    private Integer titleViewId = 0;
    private Integer progressBarViewId = 0;
    private Integer iconViewId = 0;
    private Integer progressTextViewId = 0;
    private Integer layoutId = 0;

    /**
     * Empties the queue with poll, sends each task whose w flag is set to ServiceInterface and
     * holds back the rest. The held tasks are offered back only after the loop, so the while loop
     * ends instead of polling them again. Example: queue [A with w set, B without] leaves A
     * dispatched and only B queued.
     */
    public static void a(Context context) {
        int size = a.size();
        new StringBuilder(z[1]).append(size);
        Logger.verbose();

        ArrayList<c> ts = new ArrayList<c>();
        c task;
        while ((task = a.poll()) != null) {
            if (task.w) {
                new StringBuilder(z[2]).append(task.c);
                Logger.verbose();
                ServiceInterface.a(context, task);
            } else {
                Logger.warn();
                ts.add(task);
            }
        }
        for (c t : ts) {
            a.offer(t);
        }
    }

    /**
     * Field initializer, so the Handler is tied to the looper of the thread that constructs the
     * service.
     */
    Handler handler = new f(this);

    /**
     * Overwritten by every onHandleIntent call, so it always refers to the intent being handled at
     * that moment.
     */
    c currentTask;
    private g storageHandler;
    NotificationManager notificationManager;

    // progress notification, api < 11
    Notification progressNotification;

    // progress notification builder, api >= 11
    private Notification.Builder progressBuilder;
    private RemoteViews progressViews;

    /**
     * Percent is the float ratio times 100, truncated to int; for example, 512 of 2048 bytes gives
     * 0.25 × 100 = 25. The builder, notification and RemoteViews are built on the first call and
     * then reused, so later calls only update the same notification under notifyId.
     */
    final void showProgress(c task, int notifyId, long bytesDownloaded, long bytesExpected) {
        String title = task.title;
        String desc = z[21];
        int progress = (int) (((float) bytesDownloaded / bytesExpected) * 100);
        // The percent text is appended to desc only when a total size is known.
        if (bytesExpected > 0) {
            desc += progress + "";
        }
        // API 11 and above build the notification through Notification.Builder; older versions set
        // the Notification fields directly.
        if (Build.VERSION.SDK_INT >= 11) {
            if (progressBuilder == null) {
                progressBuilder = new Notification.Builder(getApplicationContext())
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        .setOngoing(true);
                Intent notificationIntent = new Intent();
                PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(),
                        notifyId, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                progressBuilder.setContentIntent(contentIntent);
            }
            // check remote view ability
            if (layoutId != null && layoutId > 0) {
                if (progressViews == null) {
                    progressViews = new RemoteViews(getPackageName(), layoutId);
                    progressViews.setTextViewText(titleViewId, title);
                    progressViews.setImageViewResource(iconViewId, cn.jpush.android.e.notificationIcon);
                }
                progressViews.setTextViewText(progressTextViewId, progress + "");
                progressViews.setProgressBar(progressBarViewId, 100, progress, false);
                progressBuilder.setContent(progressViews);
            } else {
                Intent notificationIntent = new Intent();
                PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(),
                        notifyId, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                progressBuilder.setContentTitle(title).setContentText(desc).setContentIntent(contentIntent);
            }
            // Posting again under the same notifyId replaces the earlier progress notification
            // instead of adding a new one.
            notificationManager.notify(notifyId, progressBuilder.getNotification());
        } else {
            if (progressNotification == null) {
                progressNotification = new Notification();
                progressNotification.icon = android.R.drawable.stat_sys_download;
                progressNotification.when = System.currentTimeMillis();
                progressNotification.flags = Notification.FLAG_ONGOING_EVENT;
                progressNotification.defaults = Notification.DEFAULT_LIGHTS;
                Intent notificationIntent = new Intent();
                PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(),
                        notifyId, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                progressNotification.contentIntent = contentIntent;
            }
            // check remote view ability
            if (layoutId != null && layoutId > 0) {
                if (progressViews == null) {
                    progressViews = new RemoteViews(getPackageName(), layoutId);
                    progressViews.setTextViewText(titleViewId, title);
                    progressViews.setImageViewResource(iconViewId, cn.jpush.android.e.notificationIcon);
                }
                progressViews.setTextViewText(progressTextViewId, progress + "");
                progressViews.setProgressBar(progressBarViewId, 100, progress, false);
                progressNotification.contentView = progressViews;
            } else {
                Intent notificationIntent = new Intent();
                PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(),
                        notifyId, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                m.a(progressNotification, this, title, desc, contentIntent);
            }
            if (progressNotification != null) {
                notificationManager.notify(notifyId, progressNotification);
            }
        }
    }

    /**
     * Posts the notification for a task.
     *
     * @param task
     * @param push
     *            when set, the click intent is built by the util helper instead of the push receiver
     */
    final void showNotification(c task, boolean push) {
        Intent onClickIntent;
        // Read before the branch below, so useRemoteViews reflects task.c() whatever happens to
        // push.
        boolean useRemoteViews = task.c();

        // App tasks (a()) called with push false get a click intent to PushReceiver carrying the
        // task and action z[20], and push is then forced to true. Every other call uses the util
        // helper's intent with push forced to false. Example: a() true with push true takes the
        // helper branch and ends with push false.
        if (task.a() && !push) {
            onClickIntent = new Intent();
            onClickIntent.putExtra(z[6], task);
            onClickIntent.setClass(getApplicationContext(), PushReceiver.class);
            onClickIntent.setAction(z[20]);
            push = true;
            if (task.c()) {
                task.t = z[18];
            } else {
                task.t = z[19];
            }
        } else {
            onClickIntent = cn.jpush.android.util.b.a(getApplicationContext(), task, false);
            push = false;
        }

        int notificationId = m.a(task, 0);
        Notification notification = m.a(getApplicationContext(), notificationId, onClickIntent, task,
                useRemoteViews, push);
        // A null result from m.a only logs an error; nothing is posted.
        if (notification != null) {
            notificationManager.notify(notificationId, notification);
        } else {
            Logger.error();
        }
    }

    static void notifyDownloadFailed(DownloadService service, int notifyId, c task, int status) {
        // Status 0 and tasks where e() holds post nothing. Status 2 and 3 use flags 4
        // (FLAG_INSISTENT), status 1 uses flags 2 (FLAG_ONGOING_EVENT), and any other status
        // returns early.
        if (status != 0 && !task.e()) {
            int flags = 4;
            String text;
            if (2 == status) {
                text = z[9];
            } else if (3 == status) {
                text = z[7];
            } else {
                if (1 != status) {
                    return;
                }
                text = z[8];
                flags = 2;
            }
            String title = task.title;
            Intent intent = new Intent();
            // When b.a(status) holds, tapping the notification sends the task back to this service
            // with z set to -1; otherwise the intent is empty.
            if (b.a(status)) {
                intent.setClass(service.getApplicationContext(), DownloadService.class);
                task.z = -1;
                intent.putExtra(z[6], task);
            }
            // notifyId doubles as the request code, and FLAG_UPDATE_CURRENT makes a later failure
            // for the same ID replace the extras of the earlier PendingIntent.
            PendingIntent contentIntent = PendingIntent.getService(service, notifyId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification;
            if (Build.VERSION.SDK_INT >= 11) {
                notification = new Notification.Builder(service.getApplicationContext()).setContentTitle(title)
                        .setContentText(text).setContentIntent(contentIntent).setWhen(System.currentTimeMillis())
                        .setSmallIcon(android.R.drawable.stat_sys_download_done).getNotification();
                // Assigned after building, so these flags overwrite whatever the builder set.
                notification.flags = flags;
            } else {
                notification = new Notification();
                notification.icon = android.R.drawable.stat_sys_download_done;
                notification.when = System.currentTimeMillis();
                notification.flags = flags;
                m.a(notification, service.getApplicationContext(), title, text, contentIntent);
            }
            service.notificationManager.notify(notifyId, notification);
        }
    }

    static void onDownloaded(DownloadService service, c task) {
        // Tasks where e() holds go straight to the util helper, and none of the path logic below
        // runs for them.
        if (task.e()) {
            cn.jpush.android.util.b.b(service.getApplicationContext(), task);
        } else {
            String filePath;
            if (task.a()) {
                filePath = ((i) task).P;
            } else if (task.b()) {
                filePath = ((cn.jpush.android.data.s) task).I;
            } else {
                filePath = "";
            }
            if (task.a() && !TextUtils.isEmpty(filePath)) {
                i appTask = (i) task;
                String label = appTask.I ? appTask.E : z[3];
                PackageInfo info = null;
                try {
                    info = service.getPackageManager().getPackageArchiveInfo(filePath, 16384);
                } catch (Exception e) {
                    // A failure while reading the archive leaves info null, so the package name
                    // below becomes empty.
                    Logger.logIgnoredException();
                }
                String packageName;
                if (info != null) {
                    packageName = info.packageName;
                } else {
                    packageName = "";
                }
                // The package name read from the archive wins. If it is empty and appTask.a is
                // not, appTask.a is used instead; for example, a null info with a non-empty
                // appTask.a passes appTask.a.
                cn.jpush.android.data.b.a(service, task,
                        TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appTask.a) ? appTask.a : packageName,
                        label);
                // When f.a accepts G and H, only the push-style notification is shown. Otherwise N
                // and O act independently, so both a notification and the util e call on the file
                // path may happen.
                if (cn.jpush.android.helpers.f.a(appTask.G, appTask.H, service.getApplicationContext())) {
                    service.showNotification(task, true);
                } else {
                    if (appTask.N) {
                        service.showNotification(task, false);
                    }
                    if (appTask.O) {
                        cn.jpush.android.util.b.e(service.getApplicationContext(), filePath);
                    }
                    if (!appTask.N && !appTask.O) {
                        Logger.verbose();
                    }
                }
            } else if (task.b() && !TextUtils.isEmpty(filePath)) {
                service.showNotification(task, false);
            } else {
                new StringBuilder(z[4]).append(filePath);
                Logger.verbose();
            }
        }
    }

    public static boolean a() {
        // True while at least one task is still queued.
        return a.size() > 0;
    }

    @Override
    public void onCreate() {
        Logger.verbose();
        // super.onCreate runs first so the service context is ready before system services and
        // resources are looked up.
        super.onCreate();
        storageHandler = new g(this, getApplicationContext());
        notificationManager = (NotificationManager) getSystemService(z[17]);
        // The static bundle is created once and shared by later service instances, so downloaded
        // byte counts survive onDestroy.
        if (downloadedBytes == null) {
            downloadedBytes = new Bundle();
        }
        // for remote view
        try {
            // The lookup runs only while layoutId is still 0. Any exception is logged and ignored,
            // leaving the defaults in place, which makes showProgress fall back to the plain title
            // and text.
            if (layoutId == 0) {
                HashMap<String, Integer> layoutIdsMap = m.a(z[15], new String[] { z[10] });
                if (layoutIdsMap.size() > 0) {
                    layoutId = layoutIdsMap.get(z[10]);
                }
                HashMap<String, Integer> viewIdsMap = m.a(z[14], new String[] { z[16], z[12], z[13],
                        z[11] });
                if (viewIdsMap.size() > 0) {
                    titleViewId = viewIdsMap.get(z[16]);
                    progressBarViewId = viewIdsMap.get(z[12]);
                    iconViewId = viewIdsMap.get(z[13]);
                    progressTextViewId = viewIdsMap.get(z[11]);
                }
            }
        } catch (Exception e) {
            Logger.logIgnoredException();
        }
    }

    @Override
    public void onDestroy() {
        Logger.verbose();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.verbose();
        // The task arrives as a Serializable extra under key z[6], the same key the notifications
        // use when they send a task back here.
        currentTask = (c) intent.getSerializableExtra(z[6]);
        if (currentTask == null) {
            Logger.debug();
            return;
        }
        // If external storage is not in state z[5], the storage handler gets message 0 and the
        // task is not queued or downloaded.
        if (!Environment.getExternalStorageState().equals((z[5]))) {
            Logger.debug();
            storageHandler.sendEmptyMessage(0);
            return;
        } else if (currentTask.x) {
            Logger.verbose();
        } else {
            if (currentTask.v) {
                cn.jpush.android.helpers.i.a(currentTask.c, 1012, this);
            }
            // The duplicate check keeps retried tasks, such as those resent from a failure
            // notification, from being queued twice.
            if (!a.contains(currentTask)) {
                a.offer(currentTask);
            }
            int notifyId = m.a(currentTask, 1);
            boolean skipProgress;
            // skipProgress is true for e() tasks, for app tasks that pass f.a, and for b() tasks.
            // Only app tasks failing f.a get the initial 0 of 0 progress notification. Example: a
            // b() task leaves appChecked false, yet skipProgress is true.
            if (currentTask.e()) {
                skipProgress = true;
            } else {
                boolean appChecked = false;
                if (currentTask.a()) {
                    i task = (i) currentTask;
                    // only app tasks failing this check get a progress notification
                    if (cn.jpush.android.helpers.f.a(task.G, task.H, this)) {
                        appChecked = true;
                    } else {
                        showProgress(currentTask, notifyId, 0, 0);
                    }
                }
                skipProgress = appChecked || currentTask.b();
            }
            // lower this thread's priority and start the download
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            // The downloader gets the shared byte bundle and a callback that carries skipProgress
            // and notifyId, plus a 3 × 1000 = 3000 argument.
            new b(this, currentTask, downloadedBytes, new e(this, skipProgress, notifyId), 3 * 1000);
        }
    }

    /**
     * Static and created lazily in onCreate, so every instance reads and writes the same bundle.
     */
    private static Bundle downloadedBytes;

    static {
        // every entry is XOR-obfuscated with a rolling five-value key
        String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "" };
        String[] strs = new String[encoded.length];
        // Each character is XORed with one of five keys chosen by position mod 5, so positions 0,
        // 5, 10 and so on use the first key. Each result is interned into z at the same index,
        // which is why z's indexes match the order of the entries.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {

                case 0:
                    key = 0x27;
                    break;

                case 1:
                    key = 0x6b;
                    break;

                case 2:
                    key = 0x40;
                    break;

                case 3:
                    key = 0x6b;
                    break;

                default:
                    key = 0x57;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            strs[index] = new String(chars).intern();
        }
        z = strs;
    }
}
