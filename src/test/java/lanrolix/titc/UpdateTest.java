/*
 * Checks the calendar data update screen, the merge rule for downloaded calendar rows and the app
 * version reminder, all against a DownloadServer that serves a temporary folder. setUp resets two
 * static fields of UpdateActivity and starts the main screen; it then clears the services main
 * started and seeds two live rows: day 29 at version 1 and day 30 at version 3. Tests write a
 * database, audio files and a manifest into the served folder. When the screen starts
 * CalendarUpdateService, the test runs it synchronously and idles the main looper so that results
 * reach the screen. The merge rule checked is that a downloaded row replaces a live row for the
 * same date only when its ver is higher, and rows for new dates are added.
 */
package lanrolix.titc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import lanrolix.titc.activity.MainActivity;
import lanrolix.titc.activity.R;
import lanrolix.titc.activity.SplashActivity;
import lanrolix.titc.activity.UpdateActivity;
import lanrolix.titc.common.CalendarDbHelper;
import lanrolix.titc.common.Constants;
import lanrolix.titc.common.UpdateStatus;
import lanrolix.titc.common.XmlHelper;
import lanrolix.titc.services.CalendarSoftwareUpdateService;
import lanrolix.titc.services.CalendarUpdateService;
import stubserver.DownloadServer;

/** The calendar data update, its merge rule, and the app version check. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Base of every url written into the served manifest.
     */
    private static final String SERVER = "http://calendar-update.example:9501/";
    private File served;
    private DownloadServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshDataFolder();
        // Both fields are static, so they are reset before each test: the counter to 0 and the
        // status to UNKNOWN. A screen state left by an earlier test would otherwise change what
        // this test sees.
        for (String name : new String[] { "s_n_open_this_GUI", "s_last_update_status" }) {
            Field f = UpdateActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.endsWith("GUI") ? (Object) 0 : UpdateStatus.UNKNOWN);
        }
        served = Files.createTempDirectory("served").toFile();
        // Started before main, so the version check that main starts can reach it.
        server = AppTestSupport.startDownloadServer(served);
        AppTestSupport.startMain();
        app = RuntimeEnvironment.getApplication();
        // Clearing the queue makes the next started service seen by runStartedUpdateService the
        // one the update screen starts.
        shadowOf(app).clearStartedServices(); // the app version check
        // Seeds day 29 at version 1 and day 30 at version 3, the live side of the merge.
        AppTestSupport.insertDay(2020, 11, 29, 1, "old", null);
        AppTestSupport.insertDay(2020, 11, 30, 3, "kept", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A calendar database as the server gives it: rows (year, month, day, ver, tibet_mday). */
    private void serveDatabase(String name, Object[][] rows) throws Exception {
        // Copies the live database file so the served one has the same schema, then replaces all
        // its rows.
        File f = new File(served, name);
        Files.copy(new File(CalendarDbHelper.CURR_DB_FULL_NAME).toPath(), f.toPath());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("delete from calendar");
        for (Object[] r : rows) {
            // Each _id is year × 10000 + month × 100 + day, so year 2020, month 11, day 29 gives
            // 20201129, and ordering by _id is ordering by date.
            db.execSQL("insert into calendar (_id, gre_year, gre_month, gre_mday, ver, tibet_mday) values (?, ?, ?, ?, ?, ?)",
                    new Object[] { (Integer) r[0] * 10000 + (Integer) r[1] * 100 + (Integer) r[2], r[0], r[1], r[2], r[3], r[4] });
        }
        // Closed so the file is complete before the server hands it out.
        db.close();
    }

    private void serveUpdate() throws Exception {
        // Against the seeded rows: day 29 at ver 2 should replace the live ver 1, day 30 at ver 2
        // should lose to the live ver 3, and the next month's first day is new.
        serveDatabase("calendar-2.sqlite", new Object[][] { { 2020, 11, 29, 2, "newer" }, { 2020, 11, 30, 2, "older" }, { 2020, 12, 1, 2, "new" } });
        // Two three-byte audio files, whose sizes add up to the manifest's total_size of 6.
        Files.write(new File(served, "luck_2020-12-01.ogg").toPath(), "one".getBytes());
        Files.write(new File(served, "luck_2020-12-02.ogg").toPath(), "two".getBytes());
        // The manifest names one text database and a list of per-day audio files, each with a
        // version, a size and a url on SERVER.
        Files.write(new File(served, Constants.DOWNLOADED_CALENDAR_MANIFEST_FNAME).toPath(), ("<calendar>"
                + "<text ver=\"2\" size=\"16384\" end_date=\"2020-12-31\" url=\"" + SERVER + "calendar-2.sqlite\" />"
                + "<audio ver=\"2\" total_size=\"6\" end_date=\"2020-12-02\">"
                + "<day date=\"2020-12-01\" ver=\"2\" size=\"3\" url=\"" + SERVER + "luck_2020-12-01.ogg\" />"
                + "<day date=\"2020-12-02\" ver=\"2\" size=\"3\" url=\"" + SERVER + "luck_2020-12-02.ogg\" />"
                + "</audio></calendar>").getBytes());
    }

    /**
     * Each row as "month-day vN text", in _id order, which is date order.
     */
    private static List<String> liveRows() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(CalendarDbHelper.CURR_DB_FULL_NAME, null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select gre_month, gre_mday, ver, tibet_mday from calendar order by _id", null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) rows.add(c.getInt(0) + "-" + c.getInt(1) + " v" + c.getInt(2) + " " + c.getString(3));
        c.close();
        db.close();
        return rows;
    }

    /** Runs the service the screen started, as the system would, and hands its results to the screen. */
    private void runStartedUpdateService() {
        // Fails unless the next started service is CalendarUpdateService; handleIntent then runs
        // its work synchronously on the test thread.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CalendarUpdateService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(CalendarUpdateService.class, started).create().handleIntent();
        // Results the service posts to the main looper reach the screen only after this idle.
        ShadowLooper.idleMainLooper();
    }

    private UpdateActivity openAndCheck() {
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // The all-in-one button is disabled until the check run below has finished.
        assertFalse(screen.findViewById(R.id.btn_all_in_one_update).isEnabled());
        runStartedUpdateService();
        return screen;
    }

    private static String text(UpdateActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void checkShowsNewerDataAndAllInOneInstallsIt() throws Exception {
        serveUpdate();
        UpdateActivity screen = openAndCheck();
        // The check found the served data newer than the installed data.
        assertTrue(text(screen, R.id.txt_calendar_current_status).contains(app.getString(R.string.new_data_available_for_update)));
        assertTrue(screen.findViewById(R.id.btn_all_in_one_update).isEnabled());
        // A reopened screen keeps the buttons enabled without starting a second check, as the null
        // below confirms.
        screen = Robolectric.buildActivity(UpdateActivity.class).setup().get(); // reopened: no second check
        assertTrue(screen.findViewById(R.id.btn_customize_update).isEnabled());
        assertNull(shadowOf(app).getNextStartedService());

        screen.findViewById(R.id.btn_all_in_one_update).performClick();
        runStartedUpdateService();
        // The merge result: day 29 now holds the newer version, day 30 keeps the live higher
        // version, and the new day is added.
        assertEquals(List.of("11-29 v2 newer", "11-30 v3 kept", "12-1 v2 new"), liveRows());
        // Audio files are saved under SplashActivity.getPath(), using their served names.
        assertEquals("one", new String(Files.readAllBytes(new File(SplashActivity.getPath(), "luck_2020-12-01.ogg").toPath())));
        assertEquals("two", new String(Files.readAllBytes(new File(SplashActivity.getPath(), "luck_2020-12-02.ogg").toPath())));
        // The installed manifest now carries the served text and audio attributes.
        XmlHelper installed = new XmlHelper(Constants.CALENDAR_MANIFEST_FULL_NAME);
        assertEquals("2", installed.GetString("/calendar/text/@ver"));
        assertEquals("2", installed.GetString("/calendar/audio/@ver"));
        assertEquals("6", installed.GetString("/calendar/audio/@total_size"));
        assertEquals("2020-12-02", installed.GetString("/calendar/audio/@end_date"));
        for (String kept : new String[] { Constants.CALENDAR_MANIFEST_FULL_NAME, CalendarDbHelper.CURR_DB_FULL_NAME, SplashActivity.getPath() + "/luck_2020-12-01.ogg" }) {
            // None of the installed manifest, the live database or an audio file is writable by
            // others.
            assertFalse(kept, Files.getPosixFilePermissions(new File(kept).toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        }
        assertEquals(app.getString(R.string.update_completed), text(screen, R.id.update_all_in_one_status));
        // After installing, the current status reads as up to date, and the button is enabled
        // again.
        assertTrue(text(screen, R.id.txt_calendar_current_status).contains(app.getString(R.string.calendar_data_up_to_date)));
        assertTrue(screen.findViewById(R.id.btn_all_in_one_update).isEnabled());
    }

    @Test
    public void customizedUpdateFetchesAudioUpToTheChosenDay() throws Exception {
        serveUpdate();
        UpdateActivity screen = openAndCheck();
        TextView target = (TextView) screen.findViewById(R.id.customized_update_target_date);
        // Zero-based month 11 picks the second day of the twelfth month; the prev-day button then
        // moves it back one day, shown without zero padding.
        AppTestSupport.pickDate(target, 2020, 11, 2);
        screen.findViewById(R.id.btn_update_prev_day).performClick();
        assertEquals("2020-12-1", target.getText().toString());

        screen.findViewById(R.id.btn_customize_update).performClick();
        runStartedUpdateService();
        assertTrue(new File(SplashActivity.getPath(), "luck_2020-12-01.ogg").exists());
        // Audio is fetched only up to the chosen day, so the second file is not downloaded.
        assertFalse(new File(SplashActivity.getPath(), "luck_2020-12-02.ogg").exists());
        XmlHelper installed = new XmlHelper(Constants.CALENDAR_MANIFEST_FULL_NAME);
        // After a partial audio update the installed audio ver is "0" and end_date is the chosen
        // day.
        assertEquals("0", installed.GetString("/calendar/audio/@ver"));
        assertEquals("2020-12-01", installed.GetString("/calendar/audio/@end_date"));
        assertEquals(app.getString(R.string.update_completed), text(screen, R.id.customized_update_status));
    }

    @Test
    public void aMissingDatabaseShowsTheFailureAndEnablesTheButtons() throws Exception {
        serveUpdate();
        // The manifest still names the database, but the server no longer has it, so its download
        // fails.
        new File(served, "calendar-2.sqlite").delete();
        UpdateActivity screen = openAndCheck();
        screen.findViewById(R.id.btn_all_in_one_update).performClick();
        runStartedUpdateService();
        assertEquals(app.getString(R.string.failed_download_update_I_check_network_and_retry), text(screen, R.id.update_all_in_one_status));
        assertTrue(screen.findViewById(R.id.btn_all_in_one_update).isEnabled());
        // A failed update leaves the live rows untouched.
        assertEquals(List.of("11-29 v1 old", "11-30 v3 kept"), liveRows());
    }

    @Test
    public void reopeningAfterAFailedUpdateLeavesTheButtonsEnabled() throws Exception {
        serveUpdate();
        new File(served, "calendar-2.sqlite").delete();
        openAndCheck().findViewById(R.id.btn_all_in_one_update).performClick();
        runStartedUpdateService();
        // Reopening the screen after the failure still leaves both buttons enabled.
        UpdateActivity reopened = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        assertTrue(reopened.findViewById(R.id.btn_all_in_one_update).isEnabled());
        assertTrue(reopened.findViewById(R.id.btn_customize_update).isEnabled());
    }

    @Test
    public void aManifestTheServerDoesNotHaveMeansNoUpdate() {
        // Nothing is served here, so the manifest fetch fails, and the screen reports up to date
        // with the check completed.
        UpdateActivity screen = openAndCheck();
        assertTrue(text(screen, R.id.txt_calendar_current_status).contains(app.getString(R.string.calendar_data_up_to_date)));
        assertEquals(app.getString(R.string.check_update_completed), text(screen, R.id.update_current_status_progress));
    }

    @Test
    public void mergeKeepsTheNewerVersionOfADateAndAddsNewDates() throws Exception {
        // Day 29 has the same ver as the live row, day 30 a higher one, and the last date is new.
        serveDatabase("merge.sqlite", new Object[][] { { 2020, 11, 29, 1, "same" }, { 2020, 11, 30, 4, "newer" }, { 2020, 12, 5, 1, "added" } });
        // Placed where MergeDownloadedDatabase reads the downloaded database from.
        Files.copy(new File(served, "merge.sqlite").toPath(), new File(CalendarDbHelper.UPDATE_DB_FULL_NAME).toPath());
        CalendarDbHelper.MergeDownloadedDatabase();
        // Equal versions keep the live row, "old"; only the higher ver replaces it.
        assertEquals(List.of("11-29 v1 old", "11-30 v4 newer", "12-5 v1 added"), liveRows());
    }

    private Dialog checkVersion(String versionFile) throws Exception {
        // With null, the served folder has no version file unless an earlier step wrote one.
        if (versionFile != null) Files.write(new File(served, "TCalendarLatestVersion.xml").toPath(), versionFile.getBytes());
        MainActivity main = AppTestSupport.startMain();
        // Skips the services main starts until the version check service; if it is never started
        // the queue yields null and the loop throws NullPointerException.
        Intent started = shadowOf(main).getNextStartedService();
        while (!CalendarSoftwareUpdateService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(main).getNextStartedService();
        }
        // Reset so that getLatestDialog returns null unless this check shows a dialog.
        ShadowDialog.reset();
        Robolectric.buildIntentService(CalendarSoftwareUpdateService.class, started).create().handleIntent();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerAppVersionShowsTheReminderAndUpgradeOpensTheDownload() throws Exception {
        // One above the app's own version, so the reminder must appear.
        Dialog reminder = checkVersion("<tcalendar version=\"" + (Constants.APP_VERSION + 1) + "\" version_name=\"4.0.2\" build_date=\"2026-12-01\" />");
        String body = ((TextView) reminder.findViewById(R.id.soft_upd_body)).getText().toString();
        // The reminder body includes the served version name and build date.
        assertTrue(body, body.contains("4.0.2") && body.contains("2026-12-01"));
        reminder.findViewById(R.id.btn_upgrade).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Constants.TCALENDAR_APK_DOWNLOAD_URL, browser.getDataString());
        // Choosing upgrade opens the download address in a browser view and dismisses the
        // reminder.
        assertFalse(reminder.isShowing());
    }

    @Test
    public void anEqualOrMissingVersionShowsNothing() throws Exception {
        // An equal version shows no dialog, and with the file deleted the check finds no version
        // and shows nothing either.
        assertNull(checkVersion("<tcalendar version=\"" + Constants.APP_VERSION + "\" version_name=\"4.0.1\" build_date=\"2026-01-01\" />"));
        new File(served, "TCalendarLatestVersion.xml").delete();
        assertNull(checkVersion(null));
    }
}
