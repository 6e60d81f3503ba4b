/*
 * A settings screen where the user picks Sunday or Monday as the first day of the week, turns auto
 * play on or off with a start time, and opens the delete-by-date, about, update and SMS share
 * screens. onCreate finds the widgets, attaches listeners, then loads stored values from
 * MainActivity.s_shared_preference. The first-day choice is kept in m_first_day_of_week until
 * onPause or onStop writes it under "first_day_of_week"; onPause also passes it to the last month
 * view. The auto play flag is instead written the moment its checkbox changes.
 */
package lanrolix.titc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import lanrolix.titc.common.Constants;
import lanrolix.titc.common.StartTimeDialog;
import lanrolix.titc.common.TypeFace;

public class SettingActivity extends Activity {
	/**
	 * Static, so the share text loaded from resources in the first onCreate is reused by later
	 * instances; it stays null until then.
	 */
	private static String s_sms_body_share_with_others = null;
	private TextView m_setting_auto_play_time;
	
	// Defines
	private static final int default_first_day_of_week = Calendar.SUNDAY;

	// members
	private int m_first_day_of_week = default_first_day_of_week;
	private RadioButton m_radioButton_first_day_of_week_sunday = null;
	private RadioButton m_radioButton_first_day_of_week_monday = null;
	private RelativeLayout m_relLayout_share_with_others = null;
	private RelativeLayout m_relLayout_about = null;
	private RelativeLayout m_relLayout_setting_update = null;
	
	//自动播放
	private RelativeLayout setting_auto_play;
	private CheckBox setting_auto_play_cbox;
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private final int START_TIME_DIALOG=0;
	StartTimeDialog startTimeDialog; 
	
	private TextView m_about_right_text = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);

		// Order matters: widgets must be found before listeners are attached, and listeners must
		// exist before the preferences check the widgets.
		init_widget_members();
		init_widgets_behavior();
		init_by_preference();

		// Created after init_widget_members so the auto play time label it updates already exists.
		startTimeDialog = new StartTimeDialog(this);
		startTimeDialog.setStartTimeLabel(m_setting_auto_play_time);
		
		// These views keep their own font; every other text widget gets the Tibetan one.
		View[] except_list = {
				findViewById(R.id.han_greater_symbol_1),
				findViewById(R.id.han_greater_symbol_2),
				m_about_right_text };
		TypeFace.setTibetFontForTextWidgets(this, except_list);
		
		if (s_sms_body_share_with_others == null) {
			s_sms_body_share_with_others = getResources().getString(R.string.share_with_others_text);
		}

		init_app_version();
	}

	private void init_app_version() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Points MainActivity.s_shared_context at this activity each time it comes to the front.
		MainActivity.s_shared_context = this;
	}

	public void onAutoPlaySetting(View view) {
		Log.d(getClass().getName(), "onAutoPlaySetting");
		// The activity's managed dialogs call onCreateDialog the first time this id is shown and
		// reuse that dialog afterwards.
		showDialog(START_TIME_DIALOG);
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case START_TIME_DIALOG:
			dialog = startTimeDialog.getTimePickerDialog();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
	
	public void onDeleteDataSetting(View view) {
		Log.d(getClass().getName(), "onDeleteDataSetting");
		Intent intent = new Intent(this, DeleteByDateActivity.class);
		startActivity(intent);
	}
	

	/**
	 * One instance serves both radio buttons; events with isChecked false are ignored, so when
	 * Monday turns on and Sunday off, only Monday's event sets the field to MONDAY.
	 */
	class FirstWeekDay_OnCheckedChangeListener implements
			OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				if (buttonView == m_radioButton_first_day_of_week_sunday) {
					m_first_day_of_week = Calendar.SUNDAY;
				} else if (buttonView == m_radioButton_first_day_of_week_monday) {
					m_first_day_of_week = Calendar.MONDAY;
				} else {
					Log.e("TCalendar", "SettingActivity: Incorrect RadioButton, neither monday nor sunday");
				}
			}
		}
	}

	class about_OnClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			Intent about_intent = new Intent(SettingActivity.this,
					lanrolix.titc.activity.AboutActivity.class);
			startActivity(about_intent);
		}
	}

	// Implement the OnClickListener callback
	class shareWithOthers_OnClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// start android sms app for share
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("sms:"));
			intent.putExtra("sms_body", SettingActivity.s_sms_body_share_with_others);
			startActivity(intent);
		}
	}
	
	class update_OnClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			startActivity(new Intent(SettingActivity.this, UpdateActivity.class));
		}

	}


	private void init_widget_members() {
		m_radioButton_first_day_of_week_monday = (RadioButton) this
				.findViewById(R.id.setting_monday_as_first_radio);
		m_radioButton_first_day_of_week_sunday = (RadioButton) this
				.findViewById(R.id.setting_sunday_as_first_radio);
		m_relLayout_share_with_others = (RelativeLayout) this
				.findViewById(R.id.setting_share_with_others);
		m_relLayout_about = (RelativeLayout) this
				.findViewById(R.id.setting_about);
		m_relLayout_setting_update = (RelativeLayout) this
				.findViewById(R.id.setting_update);
		m_about_right_text = (TextView) findViewById(R.id.settings_about_right_text);
		m_setting_auto_play_time= (TextView) findViewById(R.id.setting_auto_play_time);
		setting_auto_play_cbox=(CheckBox) findViewById(R.id.setting_auto_play_cbox);
		setting_auto_play=(RelativeLayout) findViewById(R.id.setting_auto_play);
	}

	private void init_widgets_behavior() {
		OnCheckedChangeListener firstDayOfWeek_OnCheckedChangeListener = new FirstWeekDay_OnCheckedChangeListener();

		m_radioButton_first_day_of_week_sunday
				.setOnCheckedChangeListener(firstDayOfWeek_OnCheckedChangeListener);
		m_radioButton_first_day_of_week_monday
				.setOnCheckedChangeListener(firstDayOfWeek_OnCheckedChangeListener);

		m_relLayout_share_with_others.setClickable(true);
		m_relLayout_share_with_others
				.setOnClickListener(new shareWithOthers_OnClickListener());

		m_relLayout_about.setClickable(true);
		m_relLayout_about.setOnClickListener(new about_OnClickListener());
		
		m_relLayout_setting_update.setClickable(true);
		m_relLayout_setting_update.setOnClickListener(new update_OnClickListener());
		
		// Committed immediately, unlike the first day of week; the start-time row is shown only
		// while the box is checked.
		setting_auto_play_cbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean checked) {
				MainActivity.s_shared_preference.edit().putBoolean(Constants.Auto_play_on_Key, checked).commit();
				if(checked){
					setting_auto_play.setVisibility(View.VISIBLE);
				}else{
					setting_auto_play.setVisibility(View.GONE);
				}
				
			}
		});
	}

	private void read_preference() {
		// A missing key yields Sunday.
		m_first_day_of_week = MainActivity.s_shared_preference.getInt(
				"first_day_of_week", default_first_day_of_week);

		Log
				.d(
						"TCalendar",
						String
								.format(
										"SettingActivity.read_preference first_day_of_week: %d(Sunday=1, Monday=2...)",
										m_first_day_of_week));
		
		boolean isAutoPlay=MainActivity.s_shared_preference.getBoolean(Constants.Auto_play_on_Key, false);
		// If the stored value differs from the box, setChecked fires the listener above, which
		// writes the same value back; if it matches, no event fires, so visibility is also set
		// explicitly below.
		setting_auto_play_cbox.setChecked(isAutoPlay);
		if(isAutoPlay){
			setting_auto_play.setVisibility(View.VISIBLE);
		}else{
			setting_auto_play.setVisibility(View.GONE);
		}
	}

	private void init_by_preference() {

		// set widgets according to preference
		read_preference();

		boolean isBadFirstDayOfWeek = false;
		// Example: a stored 7 (Saturday) fails both checks and becomes SUNDAY; the stored value
		// itself is only replaced when saveSettings runs.
		if (m_first_day_of_week != Calendar.SUNDAY && m_first_day_of_week != Calendar.MONDAY) {
			// unexpected value: fall back to Sunday
			Log.w("TCalendar", String.format(
					"SettingActivity.init_by_preference"
							+ " wrong first_day_of_week(neither sunday nor monday): %d,"
							+ " reset to use SUNDAY", m_first_day_of_week));
			isBadFirstDayOfWeek = true;
		}
		if (isBadFirstDayOfWeek) {
			m_first_day_of_week = Calendar.SUNDAY;
		}

		if (m_first_day_of_week == Calendar.SUNDAY)
		{
			// Checking a radio button fires FirstWeekDay_OnCheckedChangeListener, which sets the
			// same value again.
			m_radioButton_first_day_of_week_sunday.setChecked(true);
		} else if (m_first_day_of_week == Calendar.MONDAY)
		{
			m_radioButton_first_day_of_week_monday.setChecked(true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onPause has already saved; this repeats the write with the same value.
		saveSettings();
	}

	private void saveSettings() {
		SharedPreferences.Editor editor = MainActivity.s_shared_preference.edit();
		// m_first_day_of_week can only be SUNDAY or MONDAY here, since init_by_preference and the
		// listener allow no other value.
		Log.d("TCalendar", String
				.format(
						"SettingActivity.onStop|onPause: save first_day_of_week as %s",
						((m_first_day_of_week == Calendar.SUNDAY) ? "Sunday" : "Monday")));
		editor.putInt("first_day_of_week", m_first_day_of_week);
		// commit writes synchronously, so the value is stored before the lifecycle callback
		// returns.
		editor.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveSettings();
		// The static reference may be null when no month view has been created; otherwise that
		// view receives the new first day directly.
		if (MonthViewActivity.s_last_month_view_activity != null) {
			MonthViewActivity.s_last_month_view_activity
					.setFirstDayOfWeek(m_first_day_of_week);
		}
	}
}
