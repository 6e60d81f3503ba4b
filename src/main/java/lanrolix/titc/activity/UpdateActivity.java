/*
 * Drives the calendar update screen: on first creation it starts CalendarUpdateService in
 * manifest-only mode to check for newer data, and the two update buttons later start the same
 * service in all-in-one or customized mode. Each start passes a DownloadReceiver, whose
 * onReceiveResult turns the reported UpdateMethod and UpdateStatus into text in the matching
 * status TextView, and re-enables the buttons when a run fails or ends. Static fields
 * s_n_open_this_GUI, s_last_update_status and s_current_update_activity outlive one activity
 * instance. Because of this, a recreated screen keeps the buttons disabled during a run, and
 * service callbacks reach whichever instance last resumed. The summary of current and newest
 * calendar data is rebuilt from the manifest in the data directory and, when present, the
 * downloaded manifest.
 */
package lanrolix.titc.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

import lanrolix.titc.common.CalendarDbHelper;
import lanrolix.titc.common.Constants;
import lanrolix.titc.common.TypeFace;
import lanrolix.titc.common.UpdateMethod;
import lanrolix.titc.common.UpdateStatus;
import lanrolix.titc.common.XmlHelper;
import lanrolix.titc.dialog.CustomerDatePickerDialogYearMonthDay;
import lanrolix.titc.services.CalendarUpdateService;

public class UpdateActivity extends Activity {

	/**
	 * Shows the HTML summary built by update_widget_for_current_calendar_status.
	 */
	private TextView m_txt_calendar_current_status = null;

	// updae current status
	private TextView m_txt_update_current_status_progress = null;
	// activity back button
	private Button m_btn_back_from_update = null;

	// the main "update all-in-one" button
	private Button m_btn_all_in_one_update = null;
	// the corresponding status TextView
	private TextView m_txt_update_all_in_one_status = null;

	// customized update PrevButton
	private Button m_btn_update_prev_day = null;
	// customized update NextButton
	private Button m_btn_update_next_day = null;
	// the main "update customized" button
	private Button m_btn_customize_update = null;
	// the corresponding status TextView
	private TextView m_txt_customized_update_status = null;
	// customized update TextView
	private TextView m_txt_customized_update_target_date = null;

	// delete old audio/database PrevButton
	private Button m_btn_del_old_calendar_prev_day = null;

	// delete old audio/database NextButton
	private Button m_btn_del_old_calendar_next_day = null;

	// del old calendar title
	private TextView m_txt_del_old_calendar_title = null;
	// delete old audio/database TextView
	private TextView m_txt_del_old_calendar_target_date = null;
	// del old calendar container
	private View m_view_del_old_calendar_container = null;

	// customized update target date
	private Calendar m_customized_update_target_date = Calendar.getInstance();
	// delete old audio/database target date
	private Calendar m_del_old_audio_target_date = Calendar.getInstance();

	/*
	 * each time the UpdateActivity GUI is created (onCreate), this counter is
	 * increased by 1. Only the first creation starts the "check update" service.
	 */
	private static int s_n_open_this_GUI = 0;

	/* previous update result
	 * each time the Update service reports a result, "s_last_update_status" is set;
	 * a failed one ends the attempt, so it is set back to UNKNOWN
	 */
	private static UpdateStatus s_last_update_status = UpdateStatus.UNKNOWN;

	// public variables
	public static boolean ACTIVITY_FORE_GROUND = false;
	/**
	 * Colour placed in the font tags of getHighlightHtmlText and of the audio progress line.
	 */
	public static final String VAR_TEXT_HIGHLIGHT_HTML_COLOR = "#0000CC";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: the target dates are set before the widgets are filled, views
		// are looked up before listeners are attached, and the manifest is copied before the
		// summary reads it.
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_activity);

		// Must run before init_widgets_content, which shows this date, so that the delete target
		// first appears as yesterday.
		init_del_old_calendar_target_date();

		init_widgets_members(); // init_widgets_members() MUST run before init_widgets_behavior()

		init_widgets_behavior();
		
		init_widgets_content();
		
		// These three widgets are passed as the exception list, so the Tibetan font call leaves
		// them out.
		View[] except_list = {
				m_btn_update_prev_day, m_btn_update_next_day, 
				m_txt_customized_update_target_date
			};
		TypeFace.setTibetFontForTextWidgets(this, except_list);

		// copy the bundled manifest to the data directory, as the record of the current calendar status
		CalendarUpdateService.copy_manifest_from_asset_to_data_dir();
		// Reads the copied manifest; while no downloaded manifest exists yet, the summary ends
		// with the checking-update text.
		update_widget_for_current_calendar_status();

		// Post-increment, so only the first creation in the process sees 0 and starts the manifest
		// check. For example, the first open goes from 0 to 1 and starts the check, while a second
		// open sees 1 and skips it.
		if ((s_n_open_this_GUI++) == 0) {
			disable_update_button();
			start_check_update_service(); // not the real update, the "check update service only"
		}

		else {
			// A recreated screen keeps the buttons disabled while a run is mid-way; only UNKNOWN,
			// the end of the manifest download, or DL_ALL_END count as idle. A failure resets the
			// status to UNKNOWN, so after a failure the buttons also stay enabled.
			if (s_last_update_status != UpdateStatus.UNKNOWN &&
					s_last_update_status != UpdateStatus.DL_CALENDAR_MANIFEST_FILE_END &&
					s_last_update_status != UpdateStatus.DL_ALL_END) {
				disable_update_button();
			}
		}

		// disable the delete old calendar feature
		disable_delete_feature();
	}

	/**
	 * INVISIBLE hides the delete-old-calendar controls but keeps their space in the layout.
	 */
	private void disable_delete_feature() {
		m_txt_del_old_calendar_title.setVisibility(View.INVISIBLE);
		m_view_del_old_calendar_container.setVisibility(View.INVISIBLE);
	}

	/**
	 * The buttons were disabled in onCreate and stay so until the receiver reports the manifest
	 * download end or a failure.
	 */
	private void start_check_update_service() {
		Intent intent = new Intent(this, CalendarUpdateService.class);
		
		String url = "http://calendar-update.example:9501";
		intent.putExtra("url", url);
		
		// The method is sent as its enum name; the receiver reads a method back from each result
		// bundle to choose which status TextView to update.
		intent.putExtra(UpdateMethod.NAME, UpdateMethod.MANIFEST_ONLY.toString());
		
		// The Handler is created on the UI thread, so onReceiveResult runs there and can touch
		// widgets directly.
		intent.putExtra("receiver", new DownloadReceiver(new Handler()));
		
		startService(intent);
	}

	private void disable_update_button() {
		m_btn_all_in_one_update.setEnabled(false);
		m_btn_customize_update.setEnabled(false);
	}

	private void enable_update_button() {
		m_btn_all_in_one_update.setEnabled(true);
		m_btn_customize_update.setEnabled(true);
	}

	private void init_widgets_content() {
		init_widget_txt_calendar_current_status();
		
		init_widget_txt_customized_update_target_date();
		init_widget_txt_del_old_calendar_target_date();
	}

	private void init_widget_txt_customized_update_target_date() {
		m_txt_customized_update_target_date.setText(DayViewActivity
				.getYearMonthString_try_use_one_digit(
						m_customized_update_target_date));
	}

	private void init_widget_txt_del_old_calendar_target_date() {
		m_txt_del_old_calendar_target_date.setText(DayViewActivity
				.getYearMonthString_try_use_one_digit(
						m_del_old_audio_target_date));
	}

	private void init_widget_txt_calendar_current_status() {
		
	}

	/**
	 * The delete target starts one day before today; for example, opened on the 10th, it shows the
	 * 9th.
	 */
	private void init_del_old_calendar_target_date() {
		// init with "end date which will be preserved"
		// 1 day in the past
		m_del_old_audio_target_date.add(Calendar.DAY_OF_MONTH, -1);
	}

	private void backNavigate() {
		finish();
	}

	/**
	 * Both date TextViews get the same listener class, which tells them apart by comparing the
	 * clicked view.
	 */
	private void init_widgets_behavior() {
		m_btn_back_from_update.setOnClickListener(new BackButton_OnClickListener());

		m_txt_customized_update_target_date
		.setOnClickListener(new CustomizeUpdate_OnClickListener());

		m_txt_del_old_calendar_target_date
		.setOnClickListener(new CustomizeUpdate_OnClickListener());

		m_btn_update_prev_day.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				move_update_target_to_prev_day();
			}
		});

		m_btn_update_next_day.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				move_update_target_to_next_day();
			}
		});

		m_btn_del_old_calendar_prev_day.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				move_del_calendar_target_to_prev_day();
			}
		});

		m_btn_del_old_calendar_next_day.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				move_del_calendar_target_to_next_day();
			}
		});
		
		// The buttons are disabled before the service starts, so repeated taps cannot start
		// another run; the receiver enables them again on failure or on DL_ALL_END.
		m_btn_all_in_one_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(UpdateActivity.this, CalendarUpdateService.class);
				
				String url = "http://calendar-update.example:9501";
				intent.putExtra("url", url);
				
				intent.putExtra(UpdateMethod.NAME, UpdateMethod.ALL_IN_ONE.toString());
				
				// only the first update request needs the manifest file name
				if ((m_num_clicked_all_in_one_or_customized_update++) == 0) {
					// The post-increment counter is shared with the customized button, so only the
					// first request from either button carries the manifest name saved from the
					// check.
					intent.putExtra(Constants.UPDATE_MANIFEST_KEY, m_update_manifest_fname);
				}
				intent.putExtra("receiver", new DownloadReceiver(new Handler()));
				
				disable_update_button();
				
				startService(intent);
			}
		});
		
		m_btn_customize_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(UpdateActivity.this, CalendarUpdateService.class);
				
				String url = "http://calendar-update.example:9501";
				intent.putExtra("url", url);
				
				intent.putExtra(UpdateMethod.NAME, UpdateMethod.CUSTOMIZED.toString());
				
				// only the first update request needs the manifest file name
				if ((m_num_clicked_all_in_one_or_customized_update++) == 0) {
					intent.putExtra(Constants.UPDATE_MANIFEST_KEY, m_update_manifest_fname);
				}
				
				// The service gets two-digit date fields, while the on-screen label uses the
				// one-digit variant of the same date.
				String end_date = DayViewActivity.getYearMonthString_always_use_2_digits(m_customized_update_target_date);
				Log.i("TCalendar", String.format("update end date: [%s]", end_date));
				intent.putExtra(Constants.UPDATE_END_DAY_KEY, end_date);
				
				intent.putExtra("receiver", new DownloadReceiver(new Handler()));
				
				disable_update_button();
				
				startService(intent);
			}
		});
	}

	/**
	 * MANIFEST_ONLY progress goes to the current-status line. Any other method is logged and
	 * yields null, and the receiver then ignores that result.
	 */
	private TextView get_related_status_TextView(UpdateMethod update_method) {
		TextView txt = null;

		if (update_method == UpdateMethod.ALL_IN_ONE) {
			txt = m_txt_update_all_in_one_status;
		}
		else if (update_method == UpdateMethod.CUSTOMIZED) {
			txt = m_txt_customized_update_status;
		}
		else if (update_method == UpdateMethod.MANIFEST_ONLY) {
			txt = m_txt_update_current_status_progress;
		}

		else {
			Log.e("TCalendar", "Unknown update method: " + update_method.toString());
		}

		return txt;
	}

	/**
	 * Counts all-in-one and customized taps together for this instance; only whether it is still
	 * zero is ever checked.
	 */
	private int m_num_clicked_all_in_one_or_customized_update = 0;
	/**
	 * Set by the receiver when a manifest-only check ends; it is null until then.
	 */
	private String m_update_manifest_fname = null;
	
	/**
	 * Calendar.add rolls the month and year over; for example, 1 March minus one day gives the
	 * last day of February.
	 */
	private void move_update_target_to_prev_day() {
		m_customized_update_target_date.add(Calendar.DAY_OF_MONTH, -1);

		init_widget_txt_customized_update_target_date();
	}

	/**
	 * The placeholders of the string resource are filled in. The inline template is only compared
	 * with the resource, and a warning is logged when the two differ.
	 */
	private void update_widget_for_current_calendar_status() {
		//xml_helper function may be called
		String expected_status_template = "当前藏历更新至{calendar_text}.\n" +
				"当前真人语音更新至{calendar_audio}, 占用空间{calendar_audio_disk_size}.\n" + 
				"{update_info_begins}" + 
				"最新藏历可更新至{calendar_text_newest}.\n" +
				"最新真人语音可更新至{calendar_audio_newest}{if_up_to_date}";
		
		String status_template =
				getResources().getString(R.string.calendar_status_template);
		if (!status_template.equals(expected_status_template)) {
			Log.w("TCalendar",
					String.format("expected calendar status template [%s] not equal to actual [%s]",
							expected_status_template, status_template));
		}

		CalendarUpToDateStatus stat = get_calendar_up_to_date_status();
		String text = status_template.replace("{calendar_text}",
				getHighlightHtmlText(stat.m_curr_text_end_date));
		text = text.replace("{calendar_audio}",
				getHighlightHtmlText(stat.m_curr_audio_end_date));
		// Disk use adds the audio and text database bytes and shows MB with one decimal; for
		// example, 3,145,728 + 1,048,576 bytes gives 4.0MB.
		text = text.replace("{calendar_audio_disk_size}",
				getHighlightHtmlText(
						String.format("%.1fMB.", 
								(stat.m_audio_overall_size_in_bytes + stat.m_text_database_size) / 1024. / 1024.
				)));

		// With update info, the newest dates and the up-to-date or new-data text fill the rest,
		// and the section marker is removed.
		if (stat.m_is_update_info_available) {
			text = text.replace("{calendar_text_newest}",
					getHighlightHtmlText(stat.m_latest_text_end_date));
			text = text.replace("{calendar_audio_newest}",
					getHighlightHtmlText(stat.m_latest_audio_end_date));
			text = text.replace("{if_up_to_date}",
					(stat.m_is_up_to_date ?
							MainActivity.get_string_by_resId(R.string.calendar_data_up_to_date) :
								MainActivity.get_string_by_resId(R.string.new_data_available_for_update)
							)
					);
			text = text.replace("{update_info_begins}", "");
		}

		else {
			// Without update info, everything from the section marker onwards is replaced by the
			// checking-update text, so the template must contain that marker.
			int idx = text.indexOf("{update_info_begins}");
			text = text.substring(0, idx) + MainActivity.get_string_by_resId(R.string.checking_update);
		}
		
		// Html.fromHtml turns the font tags into coloured spans.
		m_txt_calendar_current_status.setText(Html.fromHtml(text)); // this line does not require outer class context
	}

	/**
	 * Wraps the text in a font tag with the highlight colour, to be read by Html.fromHtml.
	 */
	private static String getHighlightHtmlText(String txt) {
		return String.format("<font color='%s'>%s</font>",
				VAR_TEXT_HIGHLIGHT_HTML_COLOR,
				txt);
	}

	/**
	 * Reads end dates, sizes and versions from the manifest in the data directory. Commas are
	 * removed before the sizes are parsed, so "1,234" becomes 1234.
	 */
	private CalendarUpToDateStatus get_calendar_up_to_date_status() {
		CalendarUpToDateStatus stat = new CalendarUpToDateStatus();

		XmlHelper doc = new XmlHelper(Constants.CALENDAR_MANIFEST_FULL_NAME);

		stat.m_curr_text_end_date = doc.GetString("/calendar/text/@end_date");
		stat.m_curr_audio_end_date = doc.GetString("/calendar/audio/@end_date");

		stat.m_text_database_size =
				Integer.parseInt(doc.GetString("/calendar/text/@size").replace(",", ""));

		stat.m_audio_overall_size_in_bytes =
				Integer.parseInt(doc.GetString("/calendar/audio/@total_size").replace(",", ""));

		// compare with the latest downloaded manifest
		int curr_text_ver =
				Integer.parseInt(doc.GetString("/calendar/text/@ver"));
		int curr_audio_overall_ver =
				Integer.parseInt(doc.GetString("/calendar/audio/@ver"));

		// Update info counts as available only if this downloaded manifest file exists; its
		// contents are not checked for that.
		String downloaded_manifest_fname =
				SplashActivity.getPath() + "/" +
						Constants.DOWNLOADED_CALENDAR_MANIFEST_FNAME;

		if ((new File(downloaded_manifest_fname)).exists()) {
			stat.m_is_update_info_available = true;
			XmlHelper new_doc = new XmlHelper(downloaded_manifest_fname);

			stat.m_latest_text_end_date = new_doc.GetString("/calendar/text/@end_date");
			stat.m_latest_audio_end_date = new_doc.GetString("/calendar/audio/@end_date");

			int new_text_ver =
					Integer.parseInt(new_doc.GetString("/calendar/text/@ver"));
			int new_audio_overall_ver =
					Integer.parseInt(new_doc.GetString("/calendar/audio/@ver"));

			// Up to date only when both the text and audio versions are at least the downloaded
			// ones; for example, text 5 against 5 and audio 3 against 4 gives false.
			stat.m_is_up_to_date =
					(curr_text_ver >= new_text_ver) && (curr_audio_overall_ver >= new_audio_overall_ver);
		}

		return stat;
	}

	private void move_update_target_to_next_day() {
		m_customized_update_target_date.add(Calendar.DAY_OF_MONTH, 1);

		init_widget_txt_customized_update_target_date();
	}

	/**
	 * Moves the delete target back one day and refreshes its label; Calendar.add handles crossing
	 * a month.
	 */
	private void move_del_calendar_target_to_prev_day() {
		m_del_old_audio_target_date.add(Calendar.DAY_OF_MONTH, -1);

		init_widget_txt_del_old_calendar_target_date();
	}

	/**
	 * Moves the delete target forward one day and refreshes its label.
	 */
	private void move_del_calendar_target_to_next_day() {
		m_del_old_audio_target_date.add(Calendar.DAY_OF_MONTH, 1);

		init_widget_txt_del_old_calendar_target_date();
	}

	/**
	 * Caches every view the other methods use; an id missing from update_activity would leave its
	 * field null.
	 */
	private void init_widgets_members() {
		m_btn_back_from_update = (Button) findViewById(R.id.btn_back_from_update);
		m_txt_calendar_current_status = (TextView) findViewById(R.id.txt_calendar_current_status);

		m_btn_all_in_one_update = (Button) findViewById(R.id.btn_all_in_one_update);
		m_txt_update_all_in_one_status = (TextView) findViewById(R.id.update_all_in_one_status);

		m_txt_update_current_status_progress = (TextView) findViewById(R.id.update_current_status_progress);

		m_btn_update_prev_day =	(Button) findViewById(R.id.btn_update_prev_day);
		m_btn_update_next_day = (Button) findViewById(R.id.btn_update_next_day);
		m_btn_customize_update = (Button) findViewById(R.id.btn_customize_update);
		m_txt_customized_update_status = (TextView) findViewById(R.id.customized_update_status);
		m_txt_customized_update_target_date = 
				(TextView) findViewById(R.id.customized_update_target_date);

		m_btn_del_old_calendar_prev_day = 
				(Button) findViewById(R.id.btn_del_old_calendar_prev_day);
		m_btn_del_old_calendar_next_day = 
				(Button) findViewById(R.id.btn_del_old_calendar_next_day);
		m_txt_del_old_calendar_target_date = 
				(TextView) findViewById(R.id.del_old_calendar_target_date);
		
		m_txt_del_old_calendar_title = (TextView) findViewById(R.id.del_old_calendar_title);
		m_view_del_old_calendar_container = findViewById(R.id.del_old_calendar_container);
	}

	/**
	 * Opens a date picker for whichever target date was clicked. The chosen date is written into
	 * that same Calendar object, so the activity's field changes with it.
	 */
	class CustomizeUpdate_OnClickListener implements View.OnClickListener {

		private Calendar m_date = null;

		@Override
		public void onClick(View v) {
			// Compares references, so any view other than the customized label edits the delete
			// target.
			boolean is_customized_update = (v == m_txt_customized_update_target_date);
			m_date = 
					is_customized_update ? m_customized_update_target_date : m_del_old_audio_target_date;

			DatePickerDialog.OnDateSetListener onDateSetCallBack = new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker dp, 
						int year,
						int month_0_based, 
						int dayOfMonth) {
					// DatePicker months are 0-based, like Calendar.MONTH, so the value is stored
					// without shifting.
					m_date.set(Calendar.YEAR, year);
					m_date.set(Calendar.MONTH, month_0_based);
					m_date.set(Calendar.DAY_OF_MONTH, dayOfMonth);

					(is_customized_update ? m_txt_customized_update_target_date : m_txt_del_old_calendar_target_date)
							.setText(DayViewActivity.getYearMonthString_try_use_one_digit(m_date));
				}
			};

			// The dialog opens at the date the target currently holds.
			CustomerDatePickerDialogYearMonthDay dlg = 
					new CustomerDatePickerDialogYearMonthDay(UpdateActivity.this,
							onDateSetCallBack, 
							m_date.get(Calendar.YEAR), m_date.get(Calendar.MONTH), m_date.get(Calendar.DAY_OF_MONTH));

			dlg.show();

			// This refresh runs as soon as the dialog is shown, before any pick; a picked date
			// updates the label in onDateSet.
			if (is_customized_update) {
				init_widget_txt_customized_update_target_date();
			}
			else {
				init_widget_txt_del_old_calendar_target_date();
			}
		}// public void onClick(View v) {
	}

	class BackButton_OnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg) {
			// Closes this screen with finish().
			backNavigate();
		}
	}

	/**
	 * Plain holder filled by get_calendar_up_to_date_status; the newest dates and m_is_up_to_date
	 * are set only when update info is available.
	 */
	class CalendarUpToDateStatus {
		String m_curr_text_end_date, m_curr_audio_end_date;
		long m_audio_overall_size_in_bytes;
		long m_text_database_size;

		boolean m_is_update_info_available = false;
		boolean m_is_up_to_date;

		String m_latest_text_end_date, m_latest_audio_end_date;
	}


	@Override
	protected void onResume() {
		// Records this instance as the one that receiver callbacks and MainActivity's shared
		// context address, so a receiver made by an earlier instance writes to this one.
		super.onResume();
		
		// MainActivity's shared context now points to this activity
		MainActivity.s_shared_context = this;
		
		s_current_update_activity = this;
		
		ACTIVITY_FORE_GROUND = true;
		
		Log.d("TCalendar", String.format("Active UpdateActivity: %#x", this.hashCode()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Static and public, so other code can read whether any UpdateActivity is in the
		// foreground.
		ACTIVITY_FORE_GROUND = false;
	}
	
	private static UpdateActivity s_current_update_activity = null;

	/**
	 * Gets the service's progress reports. It always acts through s_current_update_activity, never
	 * through the instance that created it.
	 */
	private class DownloadReceiver extends ResultReceiver {
		public DownloadReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			// Only UPDATE_STATUS results are handled; other result codes are dropped.
			if (resultCode == CalendarUpdateService.UPDATE_STATUS) {
				boolean ok = resultData.getBoolean("download_result");

				String update_method_str = resultData.getString(UpdateMethod.NAME);
				UpdateMethod update_method = UpdateMethod.get(update_method_str);

				String update_status_str = resultData.getString(UpdateStatus.NAME);
				UpdateStatus update_status = UpdateStatus.get(update_status_str);

				// A failure stores UNKNOWN, so a recreated screen treats the run as over and
				// enables the buttons.
				s_last_update_status = ok ? update_status : UpdateStatus.UNKNOWN;
				
				Log.d("TCalendar",
						String.format("Got result from service: %s, %s, %s", ok, update_method_str, update_status_str));

				// this may be used by CalendarUpdateService's callback
				TextView txt = s_current_update_activity.get_related_status_TextView(update_method);
				
				// A method without a status TextView is ignored entirely, including its effect on
				// the buttons.
				if (txt != null) { 
					// Failure text is shown in red, with check or download wording chosen by the
					// method, and the buttons are enabled again so the user can retry.
					if (!ok) {
						txt.setTextColor(Color.RED);
						txt.setText(
								update_method == UpdateMethod.MANIFEST_ONLY ? MainActivity
										.get_string_by_resId(R.string.failed_check_update_I_check_network_and_retry)
												: MainActivity
											.get_string_by_resId(R.string.failed_download_update_I_check_network_and_retry)
								);

						s_current_update_activity.enable_update_button();
					}

					else {
						// A success resets the colour to white, which clears any red left from an
						// earlier failure.
						txt.setTextColor(Color.WHITE);

						if (update_status == UpdateStatus.DL_CALENDAR_MANIFEST_FILE_BEGIN) {
							txt.setText(
									update_method == UpdateMethod.MANIFEST_ONLY ?
											MainActivity.get_string_by_resId(R.string.checking_update) :
												MainActivity.get_string_by_resId(R.string.downloading_data)
											);
						}

						else if (update_status == UpdateStatus.DL_CALENDAR_MANIFEST_FILE_END) {
							txt.setText(MainActivity.get_string_by_resId(R.string.check_update_completed));
							// Only a manifest-only check stores the manifest name and enables the
							// buttons. In a full run the end of the manifest download is an
							// intermediate step, so the buttons stay disabled and only the summary
							// is refreshed.
							if (update_method == UpdateMethod.MANIFEST_ONLY) {
								s_current_update_activity.m_update_manifest_fname = resultData.getString(Constants.UPDATE_MANIFEST_KEY);
								Log.d("TCalendar", String.format("download manifest file as: [%s]", s_current_update_activity.m_update_manifest_fname));
								s_current_update_activity.update_widget_for_current_calendar_status();

								s_current_update_activity.enable_update_button();
							}

							else {
								String download_fname = resultData.getString(Constants.UPDATE_MANIFEST_KEY);
								Log.d("TCalendar", String.format("download manifest file as: [%s]", download_fname));
								
								s_current_update_activity.update_widget_for_current_calendar_status();
							}
						}

						else if (update_status == UpdateStatus.DL_SQLITE_DATABASE_BEGIN) {
							txt.setText(MainActivity.get_string_by_resId(R.string.downloading_data));
						}

						else if (update_status == UpdateStatus.DL_SQLITE_DATABASE_END) {
							String update_db_fname = resultData.getString(Constants.UPDATE_MANIFEST_KEY);
							Log.d("TCalendar", String.format("download calendar database as: [%s]", update_db_fname));
							
							// Merges the downloaded database into the local one, then tells the
							// last month view, if one exists, that the data has changed.
							CalendarDbHelper.MergeDownloadedDatabase();

							if (MonthViewActivity.s_last_month_view_activity != null) {
								MonthViewActivity.s_last_month_view_activity.notifyCalendarDataChanged();
							}
						}

						else if (update_status == UpdateStatus.DL_AUDIO_ONE_FILE_BEGIN) {
							String target_date = resultData.getString("audio_date");
							String progress = resultData.getString("audio_progress");

							// "%%" prints a literal percent sign; for example, date T and progress
							// 40 produce a highlighted "[T], 40%" after the downloading-audio
							// text.
							String progress_html = String.format("%s <font color='%s'>[%s], %s%%</font>%s",
									MainActivity.get_string_by_resId(R.string.downloading_audio),
									VAR_TEXT_HIGHLIGHT_HTML_COLOR,
									target_date,
									progress,
									MainActivity.get_string_by_resId(R.string.download_progress_percent)
									);

							txt.setText(Html.fromHtml(progress_html));

							// The summary is refreshed before each audio file, so the current
							// audio end date and disk use keep up with the download.
							s_current_update_activity.update_widget_for_current_calendar_status();
						}

						else if (update_status == UpdateStatus.DL_AUDIO_ONE_FILE_END) {
							String update_ogg_fname = resultData.getString(Constants.UPDATE_MANIFEST_KEY);
							Log.d("TCalendar", String.format("download audio file as: [%s]", update_ogg_fname));
						}

						// the ultimate update status :)
						else if (update_status == UpdateStatus.DL_ALL_END) {
							// This is the last status of a run: it shows the completion text,
							// refreshes the summary and enables the buttons again.
							txt.setText(MainActivity.get_string_by_resId(R.string.update_completed));
							s_current_update_activity.update_widget_for_current_calendar_status();
							s_current_update_activity.enable_update_button();
						}
						
						else {
							Log.e("TCalendar", "Unknown update status: " + update_status_str);
						}
					}// else
				}// if (txt != null) {
			}
		}// protected void onReceiveResult(int resultCode, Bundle resultData)
	}// private class DownloadReceiver extends ResultReceiver 
	
	/**
	 * Only logs the "message" extra of any broadcast it receives.
	 */
	class Update_BroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("message");
			Log.d("receiver", "Got message: " + message);
		}
	}
	

}
