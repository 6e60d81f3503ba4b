// Stand-in for the push SDK's notification helper (no registry serves the SDK): notification ids,
// a task's notification, and resource ids by name.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import java.util.HashMap;

import cn.jpush.android.data.c;

public final class m {

	// the id of the task's notification of a kind (0: done, 1: progress)
	public static int a(c task, int kind) {
		return (task.c + "/" + kind).hashCode();
	}

	public static Notification a(Context context, int notificationId, Intent onClick, c task, boolean remoteViews,
			boolean broadcast) {
		PendingIntent click = broadcast
				? PendingIntent.getBroadcast(context, notificationId, onClick, PendingIntent.FLAG_UPDATE_CURRENT)
				: PendingIntent.getActivity(context, notificationId, onClick, PendingIntent.FLAG_UPDATE_CURRENT);
		return new Notification.Builder(context).setSmallIcon(cn.jpush.android.e.notificationIcon).setContentTitle(task.title)
				.setContentIntent(click).setAutoCancel(true).build();
	}

	// the texts and click of a notification made without a builder
	public static void a(Notification notification, Context context, String title, String text, PendingIntent click) {
		notification.extras.putString(Notification.EXTRA_TITLE, title);
		notification.extras.putString(Notification.EXTRA_TEXT, text);
		notification.contentIntent = click;
	}

	// the ids of the named resources of a type that exist, among those reachable without a context:
	// the platform's
	public static HashMap<String, Integer> a(String type, String[] names) {
		HashMap<String, Integer> ids = new HashMap<String, Integer>();
		for (String name : names) {
			int id = Resources.getSystem().getIdentifier(name, type, "android");
			if (id != 0) {
				ids.put(name, id);
			}
		}
		return ids;
	}
}
