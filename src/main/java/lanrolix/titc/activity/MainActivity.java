/*
 * Builds the app's tabbed main screen and publishes its context, preferences, assets and date list
 * adapter manager in static fields that other classes read through MainActivity. onCreate fills
 * those statics first, initializes the calendar database and luck images, and sets the daily auto
 * play alarm when the "isexist" flag is absent. It then starts the software update service with a
 * receiver that can show an upgrade dialog. It adds one view tab and four activity tabs, reopens
 * the tab saved in preferences and saves each later switch. The back key is intercepted so that
 * leaving takes two presses.
 */
package lanrolix.titc.activity;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import lanrolix.titc.adapter.DateListAdapterManager;
import lanrolix.titc.common.BackKeyBehaviorManager;
import lanrolix.titc.common.CalendarDbHelper;
import lanrolix.titc.common.Constants;
import lanrolix.titc.common.LuckImageManager;
import lanrolix.titc.common.XmlHelper;
import lanrolix.titc.receiver.BootCompletedReceiver;
import lanrolix.titc.services.CalendarSoftwareUpdateService;

/**
 * The main screen: five tabs at the indexes Constants.TAB_INDEX_* give.
 */
public class MainActivity extends TabActivity {

	/**
	 * Each of these is null until onCreate runs, so get_string_by_resId and any other reader must
	 * not be used before MainActivity has been created.
	 */
	public static Context s_shared_context = null;
	public static SharedPreferences s_shared_preference = null;
	public static AssetManager s_shared_asset_manager = null;
	public static DateListAdapterManager s_date_list_adapter_manager = null;
	/**
	 * Reassigned in onResume as well, so it names the instance most recently resumed.
	 */
	public static MainActivity SHARED_MAIN_ACTIVITY = null;

	/**
	 * Resolves through s_shared_context, so it throws NullPointerException if called before
	 * onCreate has set that field.
	 */
	public static String get_string_by_resId(int resId) {
		return s_shared_context.getString(resId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The statics are filled before any tab is added, so they are in place before adding tabs
		// starts any tab's content.
		s_shared_context = this;
		s_shared_preference = getSharedPreferences(Constants.APP_PREFERENCE_NAME, MODE_PRIVATE);
		s_shared_asset_manager = getAssets();
		s_date_list_adapter_manager = new DateListAdapterManager(Constants.TOTAL_MONTHS_FOR_PAGER);
		SHARED_MAIN_ACTIVITY = this;

		CalendarDbHelper.Initialize_CalendarDbHelper(this);
		LuckImageManager.initializeLuckImage();

		// the daily auto play alarm, set at boot, is set here too on a fresh install
		if (!s_shared_preference.getBoolean("isexist", false)) {
			BootCompletedReceiver.setAutoPlayAlarm(this);
		}

		// The ResultReceiver is bound to a Handler created here on the UI thread, so
		// onReceiveResult runs on that thread, where it is allowed to build and show a dialog.
		Intent check_version = new Intent(this, CalendarSoftwareUpdateService.class);
		check_version.putExtra("receiver", new SoftwareVersionReceiver(new Handler()));
		startService(check_version);

		// The layout is set before getTabHost, so the host comes from main_tabhost rather than
		// from TabActivity's default content.
		setContentView(R.layout.main_tabhost);
		TabHost tabHost = getTabHost();

		// index 0 (TAB_INDEX_SWEAT_CATTLE_VIEW): the year's text
		tabHost.addTab(tabHost.newTabSpec("cattle")
				.setIndicator(newIndicator(R.string.t_year_title, R.drawable.cattle_view_icon))
				.setContent(new TabHost.TabContentFactory() {
					@Override
					public View createTabContent(String tag) {
						// Inflated with no parent because the TabHost attaches the returned view
						// itself.
						View view = getLayoutInflater().inflate(R.layout.year_sweat_cattle, null);
						((TextView) view.findViewById(R.id.cattle_text)).setText(Constants.YEAR_TEXT_SWEAT_CATTLE);
						return view;
					}
				}));
		// These four tabs host whole activities and take indexes 1 to 4 in this order, after the
		// view tab at index 0.
		addActivityTab(tabHost, R.string.tab1_text, R.drawable.month_text_view_icon, MonthTextActivity.class);
		addActivityTab(tabHost, R.string.tab2_text, R.drawable.day_view_icon, DayViewActivity.class);
		addActivityTab(tabHost, R.string.tab3_text, R.drawable.month_view_icon, MonthViewActivity.class);
		addActivityTab(tabHost, R.string.tab4_text, R.drawable.setting_view_icon, SettingActivity.class);

		// the tab in use is kept and reopened at the next start
		tabHost.setCurrentTab(s_shared_preference.getInt(Constants.MAIN_ACTIVITY_SOURCE, Constants.TAB_INDEX_MONTH_VIEW));
		// The listener is attached only after the saved tab is restored, so the restore is not
		// written back; each later switch commits the new index to MAIN_ACTIVITY_SOURCE.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				s_shared_preference.edit().putInt(Constants.MAIN_ACTIVITY_SOURCE, getTabHost().getCurrentTab()).commit();
			}
		});
	}

	/**
	 * The tag is the activity's simple class name, so MonthTextActivity gets the tag
	 * "MonthTextActivity". Because the content is an Intent, the TabHost runs that activity inside
	 * the tab.
	 */
	private void addActivityTab(TabHost tabHost, int labelId, int iconId, Class<?> activityClass) {
		tabHost.addTab(tabHost.newTabSpec(activityClass.getSimpleName())
				.setIndicator(newIndicator(labelId, iconId))
				.setContent(new Intent(this, activityClass)));
	}

	/**
	 * A fresh tab_item view is inflated for each call, since one view cannot serve as the
	 * indicator of two tabs.
	 */
	private View newIndicator(int labelId, int iconId) {
		View indicator = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
		((TextView) indicator.findViewById(R.id.title)).setText(labelId);
		((ImageView) indicator.findViewById(R.id.imageIcon)).setImageResource(iconId);
		return indicator;
	}

	/**
	 * Shows the software_update_view reminder when the downloaded version file names a newer
	 * version than this one.
	 */
	private class SoftwareVersionReceiver extends ResultReceiver {
		SoftwareVersionReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// Results other than the new-version check, and results where the service reports that
			// no local manifest file was found, return before any parsing.
			if (resultCode != CalendarSoftwareUpdateService.CHECK_SOFTWARE_NEW_VERSION
					|| resultData.containsKey(CalendarSoftwareUpdateService.LOCAL_VER_MANIFEST_FILE_NOT_FOUND)) {
				return;
			}
			// XmlHelper is built from the string stored under LOCAL_VER_MANIFEST_FILE_KEY and is
			// then queried by attribute paths.
			XmlHelper doc = new XmlHelper(resultData.getString(CalendarSoftwareUpdateService.LOCAL_VER_MANIFEST_FILE_KEY));
			String version = doc.GetString("/tcalendar/@version");
			// The version must be all digits, so an empty, signed or dotted value is rejected
			// before parseLong. For example, with APP_VERSION 11, "12" shows the dialog, while
			// "11" or "1.2" returns with nothing shown.
			if (version == null || !version.matches("[0-9]+") || Long.parseLong(version) <= Constants.APP_VERSION) {
				return;
			}
			// Declared final so that both button listeners can dismiss it.
			final Dialog reminder = new Dialog(MainActivity.this);
			// Window features must be requested before setContentView is called.
			reminder.requestWindowFeature(Window.FEATURE_NO_TITLE);
			reminder.setContentView(R.layout.software_update_view);
			((TextView) reminder.findViewById(R.id.soft_upd_body)).setText(
					getString(R.string.software_update_reminder_body) + "\n"
					+ getString(R.string.software_update_version) + doc.GetString("/tcalendar/@version_name") + "\n"
					+ getString(R.string.software_update_build_date) + doc.GetString("/tcalendar/@build_date"));
			reminder.findViewById(R.id.btn_upgrade).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reminder.dismiss();
					// The dialog is dismissed first, then the download URL is opened by whichever
					// app handles ACTION_VIEW.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.TCALENDAR_APK_DOWNLOAD_URL)));
				}
			});
			reminder.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reminder.dismiss();
				}
			});
			reminder.show();
		}
	}

	// DateListAdapter's long press opens the day tab
	public void setCurrentTab(int index) {
		getTabHost().setCurrentTab(index);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SHARED_MAIN_ACTIVITY = this;
	}

	// Back: the first press asks for a second one, made while that toast lives, to leave.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// A press made while the earlier toast is still showing finishes the activity; any
				// other press only shows the toast.
				if (BackKeyBehaviorManager.isKeyPressedWhenToastStillAlive()) {
					finish();
				} else {
					BackKeyBehaviorManager.showToastMessage(this, getString(R.string.press_again_to_exit_app));
				}
			}
			// Both the down and the up event of Back are consumed, so the superclass never sees
			// them and the default back handling never runs.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
