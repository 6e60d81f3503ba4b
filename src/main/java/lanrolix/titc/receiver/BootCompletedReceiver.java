/*
 * After the device boots, schedules the repeating alarm that drives AlarmReceiver and records a
 * flag under "isexist" in the app preferences. setAutoPlayAlarm is public and static and needs
 * only a Context.
 */
package lanrolix.titc.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import lanrolix.titc.common.Constants;

/**
 * 类名：BootCompletedReceiver
 * 功能：当手机开机的时候，开启定时播放
 */
@SuppressWarnings("deprecation")
public class BootCompletedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

	   Log.i("MainActivity", "系统启动完毕");
	   // Any other action delivered to this receiver is ignored.
	   if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
			setAutoPlayAlarm(context);
		   }
	  }

	/**
	 * Sets the repeating alarm to AlarmReceiver and marks it under "isexist".
	 */
	public static void setAutoPlayAlarm(Context context) {
			// 获取AlarmManager系统服务 
			AlarmManager aManager =(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent intent1=new Intent(context.getApplicationContext(),AlarmReceiver.class);
			// Request code 0 with the same intent resolves to the same PendingIntent, so a
			// repeated call replaces the earlier alarm instead of adding one. A trigger time of 0
			// is already past, so the first alarm fires at once; RTC alarms do not wake a sleeping
			// device.
			PendingIntent pendingIntent=PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent1, 0);
			//每分钟触发一次AlarmReceiver
			aManager.setRepeating(AlarmManager.RTC,0 , 60*1000,pendingIntent);
			SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.APP_PREFERENCE_NAME,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isexist",true);
			editor.commit();
	}
}
