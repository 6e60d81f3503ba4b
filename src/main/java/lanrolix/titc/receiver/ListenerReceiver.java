/*
 * Builds and posts the auto-play notification, then calls autoPlayOn on a new MyMediaPlayer. The
 * prompt text is drawn in the Tibetan font asset onto a 300 by 40 bitmap. That bitmap goes into
 * the image view of the custom notification layout, and tapping the notification opens
 * MainActivity.
 */
package lanrolix.titc.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import lanrolix.titc.activity.MainActivity;
import lanrolix.titc.activity.R;
import lanrolix.titc.common.Constants;
import lanrolix.titc.common.MyMediaPlayer;

@SuppressWarnings("deprecation")
public class ListenerReceiver extends BroadcastReceiver {
	/**
	 * Every post uses this id, so each new notification replaces the previous one instead of
	 * stacking.
	 */
	public static final int NOTIFICATION_ID = 0;
	public static NotificationManager mNM;
	@Override
	public void onReceive(Context context, Intent intent) {  
		// The manager is fetched on the first broadcast and kept in a static field for later ones.
		if (ListenerReceiver.mNM == null) { 
		    ListenerReceiver.mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    }
		Typeface someFont = Typeface.createFromAsset(context.getAssets(),    
				                                     Constants.TIBET_FONT_ASSET_NAME);    		
		// 用藏文字体把提示文字画到位图上
		Bitmap bitmap = Bitmap.createBitmap(300, 40, 
	                                Bitmap.Config.ARGB_8888); 
		Canvas canvas = new Canvas(bitmap);       
		Paint paint = new Paint();    
		paint.setTypeface(someFont);      
		paint.setTextSize(18);                  
		paint.setARGB(0xFF, 0x93, 0x7A, 0x4A);
		// A y of 20 is the text baseline, which leaves room below it for descenders in the
		// 40-pixel-high bitmap at size 18.
		canvas.drawText(context.getResources().getString(R.string.auto_play),0,20,paint);
		canvas.save(); 
		// Set the info for the views that show in the notification panel.
		NotificationCompat.Builder mBuilder =
		    new NotificationCompat.Builder(context);	
		RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),
			      R.layout.notification);
		Intent intents = new Intent(context, MainActivity.class);
		PendingIntent contentIntent =
		    PendingIntent.getActivity(context, 0, intents, 0);
		mBuilder.setContent(mRemoteViews)    		      
			    .setContentIntent(contentIntent)   
			    .setWhen(System.currentTimeMillis())
			    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
			    					               R.drawable.ic_launcher))
				.setSmallIcon(R.drawable.ic_launcher)
				.setAutoCancel(true);
		mRemoteViews.setImageViewBitmap(R.id.image, bitmap);
		Notification notification = mBuilder.build();
		// This is assigned after build, so it overwrites any defaults set by the builder and
		// leaves only the default sound.
		notification.defaults= Notification.DEFAULT_SOUND;
		notification.icon = R.drawable.ic_launcher;
		mNM.notify(NOTIFICATION_ID, notification); 	    
	    // Built with the application context, which outlives the context passed to this receiver.
	    MyMediaPlayer player = new MyMediaPlayer(context.getApplicationContext());
	    player.autoPlayOn();		
    }          
}
