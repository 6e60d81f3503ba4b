/*
 * Checks each alarm broadcast against the app preferences. When auto-play is on and the current
 * hour and minute equal the stored time, it sends a broadcast to ListenerReceiver through a
 * handler.
 */
package lanrolix.titc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.Calendar;

import lanrolix.titc.common.Constants;

public  class AlarmReceiver  extends BroadcastReceiver{
	/**
	 * Static so the value outlives each receiver instance. It is set to 1 after a match so that a
	 * second broadcast in the same minute is skipped, and cleared by the next broadcast that does
	 * not match.
	 */
	public static int is_auto = 0;
    private Context context;
	
	Handler handler = new Handler() { 
		@Override
		public void handleMessage(Message msg) {           
		   super.handleMessage(msg); 
           Intent intent = new Intent(context, ListenerReceiver.class);
           context.sendBroadcast(intent);
         } 
     };
	
	@Override
	public void onReceive(@SuppressWarnings("hiding") Context context, Intent intent) {  
	        // Stored for the handler, which reads it when the message is handled after this method
	        // has returned.
	        this.context=context;
	    	Calendar calendar = Calendar.getInstance();
	    	int hour = context.getSharedPreferences(Constants.APP_PREFERENCE_NAME,Context.MODE_PRIVATE).getInt(Constants.Auto_play_time_hour_KEY, 0);
	    	int min = context.getSharedPreferences(Constants.APP_PREFERENCE_NAME,Context.MODE_PRIVATE).getInt(Constants.Auto_play_time_min_KEY, 0);
	    	boolean auto_play_on = context.getSharedPreferences(Constants.APP_PREFERENCE_NAME,Context.MODE_PRIVATE).getBoolean(Constants.Auto_play_on_Key, false);
	    	int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
	    	int currentMin = calendar.get(Calendar.MINUTE);
		    if(auto_play_on&&hour==currentHour&&min==currentMin&&is_auto==0){
		        is_auto = 1;
		    	handler.sendEmptyMessage(291);      
		    }else{
		    	is_auto = 0;
		    }
	 	}
	  
}
