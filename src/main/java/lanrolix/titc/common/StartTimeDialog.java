/*
 * Lets the user choose the daily auto play time. Each chosen hour and minute is committed to the
 * app preferences and shown in the label, if a label has been set. The picker opens on the stored
 * time, which is 00:00 when nothing is stored, and uses 24-hour mode. Call setStartTimeLabel
 * before the picker is used so that later picks update that label.
 */
package lanrolix.titc.common;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.TimePicker;

/**
 * The auto play time: a time picker that keeps the hour and minute where AlarmReceiver reads them,
 * and shows the time in its label.
 */
public class StartTimeDialog {

	private final Activity m_activity;
	/**
	 * Stays null until setStartTimeLabel is called; while it is null, showTime does nothing.
	 */
	private TextView m_start_time_label = null;

	public StartTimeDialog(Activity activity) {
		m_activity = activity;
	}

	private SharedPreferences getPreferences() {
		return m_activity.getSharedPreferences(Constants.APP_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public void setStartTimeLabel(TextView label) {
		m_start_time_label = label;
		showTime(getPreferences().getInt(Constants.Auto_play_time_hour_KEY, 0),
				getPreferences().getInt(Constants.Auto_play_time_min_KEY, 0));
	}

	private void showTime(int hour, int min) {
		if (m_start_time_label != null) {
			// For example, hour 7 and minute 5 are shown as "07:05".
			m_start_time_label.setText(String.format("%02d:%02d", hour, min));
		}
	}

	public TimePickerDialog getTimePickerDialog() {
		TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				getPreferences().edit().putInt(Constants.Auto_play_time_hour_KEY, hourOfDay)
						.putInt(Constants.Auto_play_time_min_KEY, minute).commit();
				showTime(hourOfDay, minute);
			}
		};
		return new TimePickerDialog(m_activity, listener,
				getPreferences().getInt(Constants.Auto_play_time_hour_KEY, 0),
				getPreferences().getInt(Constants.Auto_play_time_min_KEY, 0), true);
	}
}
