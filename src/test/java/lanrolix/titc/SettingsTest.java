/*
 * Exercises the settings tab and the pages reached from it, plus the daily auto-play alarm chain,
 * through Robolectric. Every test starts MainActivity in setUp, and the settings screen is built
 * from the tab intent that main produces. Tests check the preferences the screens write (the
 * static MainActivity.s_shared_preference and the "TIBET_CALENDAR_SETTINGS" file), the activities
 * they start and the calendar database rows. The delete-by-date tests seed five days into the
 * database and then drive date pickers and confirm dialogs. The alarm tests follow AlarmManager to
 * AlarmReceiver, then ListenerReceiver, then a notification and a playing MediaPlayer.
 */
package lanrolix.titc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import lanrolix.titc.activity.AboutActivity;
import lanrolix.titc.activity.DayViewActivity;
import lanrolix.titc.activity.DeleteByDateActivity;
import lanrolix.titc.activity.MainActivity;
import lanrolix.titc.activity.MonthViewActivity;
import lanrolix.titc.activity.R;
import lanrolix.titc.activity.SettingActivity;
import lanrolix.titc.activity.UpdateActivity;
import lanrolix.titc.common.CalendarDbHelper;
import lanrolix.titc.common.Constants;
import lanrolix.titc.receiver.AlarmReceiver;
import lanrolix.titc.receiver.BootCompletedReceiver;
import lanrolix.titc.receiver.ListenerReceiver;

/** Settings, delete by dates, daily auto-play and the about page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Created fresh for each test; every tab and the settings screen are built from intents this
     * activity produces.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshDataFolder();
        main = AppTestSupport.startMain();
    }

    /**
     * Returns the controller rather than the activity, so a test can drive pause and stop itself.
     */
    private ActivityController<SettingActivity> openSettings() {
        return Robolectric.buildActivity(SettingActivity.class, AppTestSupport.tabIntent(main, Constants.TAB_INDEX_SETTING_VIEW)).setup();
    }

    @Test
    public void weekStartIsKeptAndHandedToTheMonthView() {
        // The month view is opened before the setting changes, so the test checks that a view
        // already open picks up the new week start.
        MonthViewActivity month = AppTestSupport.startTab(main, Constants.TAB_INDEX_MONTH_VIEW, MonthViewActivity.class);
        ActivityController<SettingActivity> settings = openSettings();
        ((RadioButton) settings.get().findViewById(R.id.setting_monday_as_first_radio)).setChecked(true);
        // The preference is read only after pause and stop, so the value must be written by then.
        settings.pause().stop();
        // Calendar.MONDAY is 2; the default of 0 makes a missing key fail.
        assertEquals(Calendar.MONDAY, MainActivity.s_shared_preference.getInt("first_day_of_week", 0));
        // The first weekday header, whose id names Sunday, now shows Monday's label.
        assertEquals(main.getString(R.string.han_monday_text), ((TextView) month.findViewById(R.id.han_textView_Sunday)).getText().toString());

        // A reopened settings screen must show the saved choice checked.
        ActivityController<SettingActivity> reopened = openSettings();
        assertTrue(((RadioButton) reopened.get().findViewById(R.id.setting_monday_as_first_radio)).isChecked());
        // Pausing the reopened screen again must not overwrite the choice.
        reopened.pause();
        assertEquals(Calendar.MONDAY, MainActivity.s_shared_preference.getInt("first_day_of_week", 0));
    }

    @Test
    public void settingRowsOpenTheirPagesAndKeepTheAutoPlayTime() throws Exception {
        SettingActivity settings = openSettings().get();
        // Turning auto-play on saves the flag and reveals the time row.
        settings.findViewById(R.id.setting_auto_play_cbox).performClick();
        assertTrue(MainActivity.s_shared_preference.getBoolean(Constants.Auto_play_on_Key, false));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_auto_play).getVisibility());
        settings.findViewById(R.id.setting_auto_play).performClick();
        // The time row opens a TimePickerDialog, taken as the latest dialog shown.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the dialog's positive button run before the checks.
        ShadowLooper.idleMainLooper();
        SharedPreferences kept = main.getSharedPreferences("TIBET_CALENDAR_SETTINGS", Context.MODE_PRIVATE);
        assertEquals(7, kept.getInt(Constants.Auto_play_time_hour_KEY, -1));
        assertEquals(30, kept.getInt(Constants.Auto_play_time_min_KEY, -1));
        // The hour is shown zero-padded to two digits: 7 and 30 give "07:30".
        assertEquals("07:30", ((TextView) settings.findViewById(R.id.setting_auto_play_time)).getText().toString());

        // Sharing opens an ACTION_VIEW intent on "sms:", with the message in the sms_body extra.
        settings.findViewById(R.id.setting_share_with_others).performClick();
        Intent sms = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:", sms.getDataString());
        assertEquals(main.getString(R.string.share_with_others_text), sms.getStringExtra("sms_body"));
        settings.findViewById(R.id.setting_about).performClick();
        // getNextStartedActivity removes each intent as it is read, so each check sees only the
        // intent from the click just before it.
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.setting_delete_data).performClick();
        assertEquals(DeleteByDateActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.setting_update).performClick();
        assertEquals(UpdateActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads the remaining day numbers for the checked month straight from the database file, in
     * ascending order. The database and cursor are both closed so later opens in the test are not
     * affected.
     */
    private static List<Integer> daysLeftInNovember2020() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(CalendarDbHelper.CURR_DB_FULL_NAME, null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select gre_mday from calendar where gre_year = 2020 and gre_month = 11 order by gre_mday", null);
        List<Integer> days = new ArrayList<>();
        while (c.moveToNext()) days.add(c.getInt(0));
        c.close();
        db.close();
        return days;
    }

    private DeleteByDateActivity openDeletePage() {
        // Seeds days 1 to 5 of the month that the delete tests check, then opens the delete page
        // with the intent the settings screen started.
        for (int d = 1; d <= 5; d++) AppTestSupport.insertDay(2020, 11, d, 1, "d", null);
        SettingActivity settings = openSettings().get();
        settings.findViewById(R.id.setting_delete_data).performClick();
        return Robolectric.buildActivity(DeleteByDateActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /**
     * Confirms the latest AlertDialog and idles the main looper so that work posted by the confirm
     * button has run before the checks.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deleteByDatesRemovesTheRowsOfThePickedDays() {
        DeleteByDateActivity page = openDeletePage();
        // pickDate takes a zero-based month, so month 10 is the eleventh month, as the date text
        // below shows.
        AppTestSupport.pickDate(page.findViewById(R.id.start_dates), 2020, 10, 2);
        AppTestSupport.pickDate(page.findViewById(R.id.end_dates), 2020, 10, 4);
        // The date text is not zero-padded.
        assertEquals("2020-11-4", ((TextView) page.findViewById(R.id.end_dates)).getText().toString());
        page.findViewById(R.id.delete_submit).performClick();
        confirm();
        assertEquals(page.getString(R.string.delete_success), AppTestSupport.latestToastText());
        // Deleting from day 2 through day 4 includes both ends, leaving days 1 and 5.
        assertEquals(List.of(1, 5), daysLeftInNovember2020());

        // Start moves to day 3, already deleted, while the end stays at day 4, so nothing matches.
        AppTestSupport.pickDate(page.findViewById(R.id.start_dates), 2020, 10, 3);
        page.findViewById(R.id.delete_submit).performClick();
        confirm();
        assertEquals(page.getString(R.string.not_find), AppTestSupport.latestToastText());
        // The "not found" case deletes nothing.
        assertEquals(List.of(1, 5), daysLeftInNovember2020());
    }

    @Test
    public void deleteByDatesRefusesEachBadRange() {
        DeleteByDateActivity page = openDeletePage();
        // Submitting with no start date is refused first.
        page.findViewById(R.id.delete_submit).performClick();
        assertEquals(page.getString(R.string.start_date), AppTestSupport.latestToastText());
        // Opening the end picker before a start date is set shows its own toast instead of a
        // picker.
        page.findViewById(R.id.end_dates).performClick();
        assertEquals(page.getString(R.string.start_time), AppTestSupport.latestToastText());

        AppTestSupport.pickDate(page.findViewById(R.id.start_dates), 2020, 10, 3);
        page.findViewById(R.id.delete_submit).performClick();
        assertEquals(page.getString(R.string.end_date), AppTestSupport.latestToastText());
        // An end year earlier than the start year is refused.
        AppTestSupport.pickDate(page.findViewById(R.id.end_dates), 2019, 11, 31);
        assertEquals(page.getString(R.string.end_year), AppTestSupport.latestToastText());
        // The same year but an earlier month is refused with the month message.
        AppTestSupport.pickDate(page.findViewById(R.id.end_dates), 2020, 9, 30);
        assertEquals(page.getString(R.string.end_month), AppTestSupport.latestToastText());
        // The same month but a day before the start day is refused with the day message.
        AppTestSupport.pickDate(page.findViewById(R.id.end_dates), 2020, 10, 2);
        assertEquals(page.getString(R.string.end_day), AppTestSupport.latestToastText());
        Calendar today = Calendar.getInstance();
        // Today, in zero-based month form, counts as the future for this page.
        AppTestSupport.pickDate(page.findViewById(R.id.end_dates), today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        assertEquals(page.getString(R.string.future), AppTestSupport.latestToastText());
        // A refused end date is cleared from the field rather than kept.
        assertEquals("", ((TextView) page.findViewById(R.id.end_dates)).getText().toString());
        // None of the refusals deleted anything.
        assertEquals(List.of(1, 2, 3, 4, 5), daysLeftInNovember2020());
    }

    @Test
    public void autoPlayAlarmIsSetAtFirstStartAndPlaysTodaysAudioAtTheKeptMinute() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences kept = app.getSharedPreferences("TIBET_CALENDAR_SETTINGS", Context.MODE_PRIVATE);
        // The app's first start has already set this flag in setUp.
        assertTrue(kept.getBoolean("isexist", false));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // The alarm repeats every minute: 60 × 1000 ms.
        assertEquals(60 * 1000, alarm.interval);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The address of today's audio, built the same way the app names daily audio files.
        String today = "http://tibetftp.example:9501/luck_" + DayViewActivity.getYearMonthString_always_use_2_digits(Calendar.getInstance()) + ".ogg";
        // Registers that address with ShadowMediaPlayer, giving a 60000 ms duration and no
        // preparation delay, so a player given this source can prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(today), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created from here on, so the test can find the one the
        // receiver starts.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        Calendar now = Calendar.getInstance();
        // The saved time is the current hour and minute, so the receiver's check against the
        // current time matches.
        kept.edit().putBoolean(Constants.Auto_play_on_Key, true).putInt(Constants.Auto_play_time_hour_KEY, now.get(Calendar.HOUR_OF_DAY))
                .putInt(Constants.Auto_play_time_min_KEY, now.get(Calendar.MINUTE)).commit();
        // is_auto is static, so it is set to 0 here rather than left at whatever an earlier run
        // stored.
        AlarmReceiver.is_auto = 0;
        // Delivers the alarm's own saved intent by hand, as the alarm firing would.
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        ShadowLooper.idleMainLooper();
        // The receiver's first broadcast is addressed to ListenerReceiver.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(ListenerReceiver.class.getName(), broadcast.getComponent().getClassName());

        ShadowLooper.idleMainLooper(); // the broadcast reaches ListenerReceiver, as the manifest declares it
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // ListenerReceiver posts its notification under NOTIFICATION_ID.
        assertNotNull(shadowOf(notifications).getNotification(ListenerReceiver.NOTIFICATION_ID));
        // Playback is started asynchronously, so the test idles until one of the recorded players
        // is playing.
        AppTestSupport.idleUntil(() -> players.stream().anyMatch(p -> p.isPlaying()));
        MediaPlayer played = players.stream().filter(p -> p.isPlaying()).findFirst().get();
        // The playing source must be today's address.
        assertEquals(DataSource.toDataSource(today), shadowOf(played).getDataSource());
        // Stopped so that playback does not continue past the test.
        played.stop();
    }

    @Test
    public void bootSetsTheSameAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Cancels the alarm that setUp's first start scheduled, so the alarm found later can only
        // come from the boot receiver.
        alarms.cancel(shadowOf(alarms).peekNextScheduledAlarm().operation);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        // Cleared so that the "isexist" flag seen afterwards is written by the boot receiver.
        app.getSharedPreferences("TIBET_CALENDAR_SETTINGS", Context.MODE_PRIVATE).edit().clear().commit();
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        // The boot receiver writes the same first-start flag as the app start.
        assertTrue(app.getSharedPreferences("TIBET_CALENDAR_SETTINGS", Context.MODE_PRIVATE).getBoolean("isexist", false));
    }

    @Test
    public void aboutPageShowsItsTextsAndGoesBack() {
        SettingActivity settings = openSettings().get();
        settings.findViewById(R.id.setting_about).performClick();
        // Built from the intent the settings row started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(about.getString(R.string.about_app_owner2), ((TextView) about.findViewById(R.id.about_text2)).getText().toString());
        // The back button finishes the page.
        about.findViewById(R.id.btn_back_from_about).performClick();
        assertTrue(about.isFinishing());
    }
}
