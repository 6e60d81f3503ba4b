package lanrolix.titc;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import java.io.File;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import lanrolix.titc.activity.DayViewActivity;
import lanrolix.titc.activity.MainActivity;
import lanrolix.titc.activity.MonthViewActivity;
import lanrolix.titc.activity.R;
import lanrolix.titc.activity.SplashActivity;
import lanrolix.titc.adapter.TibetDayPageCenter;
import lanrolix.titc.common.CalendarDbHelper;
import lanrolix.titc.common.Constants;
import stubserver.DownloadServer;

/** Shared steps of the app's tests: a fresh data folder, the main screen and its tabs. */
final class AppTestSupport {

    /**
     * Gives a test the state of a first start in a new process: no data folder, no cached database
     * helper, and no remembered entry time in either calendar view.
     */
    static void freshDataFolder() throws Exception {
        delete(new File(SplashActivity.getPath()));
        // The helper is a static singleton. Closing and clearing it makes the next use open a
        // database in the emptied folder instead of keeping a handle to the deleted file.
        Field helper = CalendarDbHelper.class.getDeclaredField("singleton_helper");
        helper.setAccessible(true);
        if (helper.get(null) != null) ((CalendarDbHelper) helper.get(null)).close();
        helper.set(null, null);
        // as in a new process, neither calendar view has been entered: none follows the other's old day
        for (Class<?> view : new Class<?>[] { MonthViewActivity.class, DayViewActivity.class }) {
            Field entered = view.getDeclaredField("s_last_enter_milliseconds");
            entered.setAccessible(true);
            entered.setLong(null, 0L);
        }
    }

    /**
     * Children are deleted first, because a directory delete only succeeds once the directory is
     * empty. listFiles returns null for plain files and for missing paths, which ends the
     * recursion.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) delete(c);
        }
        f.delete();
    }

    /** A calendar row in the live database; _id grows with the date, as the data's does. */
    static void insertDay(int year, int month, int mday, int ver, String tibetMday, String holiday) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(CalendarDbHelper.CURR_DB_FULL_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        // insert or replace on _id lets a test rewrite a day that already exists. For example,
        // 2020-12-02 gets _id 2020*10000 + 12*100 + 2 = 20201202, and tibet_year becomes
        // 'Year-2020'.
        db.execSQL("insert or replace into calendar (_id, gre_year, gre_month, gre_mday, ver, tibet_year, tibet_month, tibet_mday,"
                + " tibet_week, xing_zuo, wu_xing, ji_xiong, national_holiday, tibet_holiday, luck_detail)"
                + " values (?, ?, ?, ?, ?, 'Year-' || ?, 'Month-' || ?, ?, 'Week', 'Star', 'Wood', 'Good', ?, NULL, 'go  east\n  early')",
                new Object[] { year * 10000 + month * 100 + mday, year, month, mday, ver, year, month, tibetMday, holiday });
        db.close();
    }

    /**
     * Starts the download server stand-in. The host names of stubs/hosts are looked up here first,
     * and the build keeps what they resolve to: the JDK reads that file through an interruptible
     * channel, and HttpUtil's RequestQueue.start() after each add() interrupts the Volley thread
     * that already took the request.
     */
    static DownloadServer startDownloadServer(File folder) throws Exception {
        // Every line not starting with # must have a host name as its second whitespace-separated
        // field.
        for (String line : java.nio.file.Files.readAllLines(new File("stubs/hosts").toPath())) {
            if (!line.startsWith("#")) java.net.InetAddress.getByName(line.split("\\s+")[1]);
        }
        return new DownloadServer(folder, DownloadServer.PORT);
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The grid cell (tagged with its date) of the given day on the month page shown. */
    static View cell(MonthViewActivity month, int year, int month0, int mday) {
        // The pager also keeps its neighbouring pages as children. Only the page tagged with the
        // current item's index is searched, so a date that also shows on an adjacent month is
        // taken from the page on screen. Returns null when the day is not on that page.
        ViewPager pager = (ViewPager) month.findViewById(R.id.MonthViewPager);
        for (int p = 0; p < pager.getChildCount(); p++) {
            View page = pager.getChildAt(p);
            if (!Integer.valueOf(pager.getCurrentItem()).equals(page.getTag())) continue;
            ListView weeks = (ListView) page.findViewById(R.id.listView_monthDay);
            for (int w = 0; w < weeks.getChildCount(); w++) {
                ViewGroup row = (ViewGroup) weeks.getChildAt(w);
                for (int d = 0; d < row.getChildCount(); d++) {
                    Date date = (Date) row.getChildAt(d).getTag();
                    // Date counts years from 1900 and months from 0, hence the +1900 and the
                    // month0 argument.
                    if (date.getYear() + 1900 == year && date.getMonth() == month0 && date.getDate() == mday) return row.getChildAt(d);
                }
            }
        }
        return null;
    }

    /** The page of the day the day view shows. */
    static View shownDayPage(DayViewActivity day) {
        // Neighbouring day pages are children too. The match is on year and day of year of the
        // date the current item stands for.
        ViewPager pager = (ViewPager) day.findViewById(R.id.dayViewPager);
        Calendar shown = Constants.getCalendarFor(pager.getCurrentItem());
        for (int p = 0; p < pager.getChildCount(); p++) {
            Calendar date = ((TibetDayPageCenter) pager.getChildAt(p).getTag()).getDate();
            if (date.get(Calendar.YEAR) == shown.get(Calendar.YEAR) && date.get(Calendar.DAY_OF_YEAR) == shown.get(Calendar.DAY_OF_YEAR)) {
                return pager.getChildAt(p);
            }
        }
        return null;
    }

    /** Picks a date in the picker that a tap on the field opens. */
    static void pickDate(View dateField, int year, int month0, int mday) {
        dateField.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month0, mday);
        // The positive button applies the picked date, and idling runs whatever that press posts.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The intent MainActivity gives the tab's content. */
    static Intent tabIntent(MainActivity main, int index) {
        // This leaves the tab selected as a side effect, because setting the current tab is what
        // makes its spec current.
        main.getTabHost().setCurrentTab(index);
        return Shadows.shadowOf(Shadows.shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
    }

    /** The tab's activity, started from the intent MainActivity gives the tab. */
    static <T extends Activity> T startTab(MainActivity main, int index, Class<T> type) {
        return Robolectric.buildActivity(type, tabIntent(main, index)).setup().get();
    }

    static String latestToastText() {
        // The app's toasts use their own layout, so the text is read from toast_message rather
        // than from ShadowToast's plain text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    /** Runs the main looper until the condition holds, for work that other threads hand back. */
    static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms, about 5 s. If the condition never holds it returns
        // without failing and leaves the caller's asserts to report it. The final idle runs work
        // posted after the last check.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }
}
