/*
 * Checks that calendar rows written with AppTestSupport.insertDay reach the month grid and the day
 * pages. setUp wipes the data folder and starts MainActivity before inserting three consecutive
 * days, the middle one with a holiday. insertDay opens the database read-write without the create
 * flag, so the file must already exist when it runs. The month tab opens on the inserted month.
 * Tests check cells, the selected day's detail text, and moving by buttons, picker, tab return and
 * long press. They also cover the week-start preference and how a day page presents its row.
 */
package lanrolix.titc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import lanrolix.titc.activity.DayViewActivity;
import lanrolix.titc.activity.MainActivity;
import lanrolix.titc.activity.MonthViewActivity;
import lanrolix.titc.activity.R;
import lanrolix.titc.common.Constants;

/** The month view and the day view: the calendar rows reach the screen. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewsTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshDataFolder();
        main = AppTestSupport.startMain();
        AppTestSupport.insertDay(2020, 12, 1, 1, main.getString(R.string.tibet_d16), null);
        AppTestSupport.insertDay(2020, 12, 2, 1, main.getString(R.string.tibet_d17), "Holiday-Two");
        AppTestSupport.insertDay(2020, 12, 3, 1, main.getString(R.string.tibet_d18), null);
    }

    private static String text(android.app.Activity activity, int id) {
        // Searches the whole window's decor view, so any view of the activity can be found by id.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private MonthViewActivity openMonthView() {
        MonthViewActivity month = AppTestSupport.startTab(main, Constants.TAB_INDEX_MONTH_VIEW, MonthViewActivity.class);
        // Idling lets the pager build its pages before cells are looked up.
        ShadowLooper.idleMainLooper();
        return month;
    }

    @Test
    public void monthViewShowsTheRowsAndTheSelectedDaysDetail() {
        MonthViewActivity month = openMonthView();
        assertEquals("2020-12", text(month, R.id.gregorian_top_date));

        View holiday = AppTestSupport.cell(month, 2020, 11, 2);
        assertEquals(main.getString(R.string.tibet_d17), text(holiday, R.id.month_day_in_tibet));
        // The holiday mark is shown only on the day whose row has a holiday. Elsewhere it is
        // INVISIBLE, not GONE, so it keeps its place in the cell.
        assertEquals(View.VISIBLE, holiday.findViewById(R.id.holiday_mark_image).getVisibility());
        assertEquals(View.INVISIBLE, AppTestSupport.cell(month, 2020, 11, 3).findViewById(R.id.holiday_mark_image).getVisibility());
        // The expression 2021 - 1 gives 2020, and month0 10 is the eleventh month, so this is the
        // 30th of the month before. That trailing day is shown in the grid and coloured as outside
        // the current month.
        assertEquals(month.getResources().getColor(R.color.non_current_national_month_day_digit_color),
                ((TextView) AppTestSupport.cell(month, 2021 - 1, 10, 30).findViewById(R.id.month_day_in_tibet)).getCurrentTextColor());

        holiday.performClick();
        // The detail text joins the Tibetan year and month with a space, adds the mday label and
        // the day's text, and puts the holiday on a new line.
        assertEquals("Year-2020 Month-12 " + main.getString(R.string.tibet_mday) + main.getString(R.string.tibet_d17) + "\nHoliday-Two",
                text(month, R.id.monthDay_detail));
        assertEquals(View.VISIBLE, holiday.findViewById(R.id.selected_day_mark_image).getVisibility());
        AppTestSupport.cell(month, 2020, 11, 10).performClick();
        // A day with no row shows only its Gregorian date, zero-padded as yyyy-MM-dd.
        assertEquals("2020-12-10", text(month, R.id.monthDay_detail));
    }

    @Test
    public void monthViewButtonsAndPickerMoveTheMonth() {
        MonthViewActivity month = openMonthView();
        month.findViewById(R.id.btn_pre_month).performClick();
        assertEquals("2020-11", text(month, R.id.gregorian_top_date));
        month.findViewById(R.id.btn_next_month).performClick();
        assertEquals("2020-12", text(month, R.id.gregorian_top_date));

        AppTestSupport.pickDate(month.findViewById(R.id.gregorian_top_date), 2019, 5, 28);
        // The picker's month0 5 gives the title 2019-6. The title is not padded, while the detail
        // text is.
        assertEquals("2019-6", text(month, R.id.gregorian_top_date));

        month.findViewById(R.id.btn_reset_to_current_month).performClick();
        // The reset button returns the pager to its initial position rather than to a computed
        // month index.
        assertEquals(Constants.INIT_MONTH_POSITION_FOR_PAGER, ((ViewPager) month.findViewById(R.id.MonthViewPager)).getCurrentItem());
    }

    @Test
    public void thisMonthButtonKeepsTitleTapsAndPickerOnThePagersMonth() {
        MonthViewActivity month = openMonthView();
        // After the reset, taps on cells and the title picker must still act on the month the
        // pager shows.
        month.findViewById(R.id.btn_reset_to_current_month).performClick();
        assertEquals("2020-12", text(month, R.id.gregorian_top_date));
        AppTestSupport.cell(month, 2020, 11, 10).performClick();
        assertEquals("2020-12-10", text(month, R.id.monthDay_detail));
        AppTestSupport.pickDate(month.findViewById(R.id.gregorian_top_date), 2019, 2, 8);
        assertEquals("2019-3", text(month, R.id.gregorian_top_date));
    }

    @Test
    public void backFromTheDayTabSelectsItsDayInTheMonthTab() {
        // The controller is kept so the same month activity can be paused and resumed, as happens
        // when the tabs switch.
        org.robolectric.android.controller.ActivityController<MonthViewActivity> controller =
                Robolectric.buildActivity(MonthViewActivity.class, AppTestSupport.tabIntent(main, Constants.TAB_INDEX_MONTH_VIEW)).setup();
        ShadowLooper.idleMainLooper();
        // Pausing before the day tab opens makes the later resume the point where the month view
        // picks up the day chosen there.
        controller.pause();
        DayViewActivity day = AppTestSupport.startTab(main, Constants.TAB_INDEX_DAY_VIEW, DayViewActivity.class);
        AppTestSupport.pickDate(day.findViewById(R.id.gregorian_top_date_in_tibet), 2019, 2, 8);
        MonthViewActivity month = controller.resume().get();
        ShadowLooper.idleMainLooper();
        assertEquals("2019-3", text(month, R.id.gregorian_top_date));
        // The day picked in the day tab becomes the month view's selected day, with its month
        // shown and its detail and mark set.
        assertEquals("2019-03-08", text(month, R.id.monthDay_detail));
        assertEquals(View.VISIBLE, AppTestSupport.cell(month, 2019, 2, 8).findViewById(R.id.selected_day_mark_image).getVisibility());
    }

    @Test
    public void mondayWeekStartReordersHeadersAndGridAndGivesWeekdaysTheirColour() {
        // commit writes the preference synchronously before the view opens, so the first layout
        // already starts weeks on Monday.
        MainActivity.s_shared_preference.edit().putInt("first_day_of_week", Calendar.MONDAY).commit();
        MonthViewActivity month = openMonthView();
        // The header ids are named for Sunday-first positions. With Monday first, the slot with
        // the Sunday id shows Monday.
        assertEquals(main.getString(R.string.han_monday_text), text(month, R.id.han_textView_Sunday));
        ListView weeks = (ListView) ((ViewPager) month.findViewById(R.id.MonthViewPager)).findViewById(R.id.listView_monthDay);
        Date first = (Date) ((ViewGroup) weeks.getChildAt(0)).getChildAt(0).getTag();
        // Date.getDay returns 1 for Monday, so the grid's first cell is a Monday.
        assertEquals(1, first.getDay()); // a Monday

        TextView firstHeader = (TextView) month.findViewById(R.id.han_textView_Sunday);
        TextView sixthHeader = (TextView) month.findViewById(R.id.han_textView_Friday);
        int weekend = month.getResources().getColor(R.color.weekend_header_text_color);
        int weekday = ((TextView) month.findViewById(R.id.han_textView_Monday)).getCurrentTextColor();
        // With Monday first, the slot with the Friday id shows Saturday and takes the weekend
        // colour. The weekday colour is read from the slot with the Monday id, which shows
        // Tuesday.
        assertEquals(weekend, sixthHeader.getCurrentTextColor());
        month.setFirstDayOfWeek(Calendar.SUNDAY);
        // Switching to Sunday first recolours the existing headers. The first slot becomes Sunday
        // in the weekend colour, and the sixth becomes Friday in the weekday colour.
        assertEquals(weekend, firstHeader.getCurrentTextColor());
        assertEquals(weekday, sixthHeader.getCurrentTextColor());
        month.setFirstDayOfWeek(Calendar.MONDAY);
        assertEquals(weekday, firstHeader.getCurrentTextColor());
    }

    @Test
    public void longPressOnADayOpensTheDayTabOnThatDay() {
        MonthViewActivity month = openMonthView();
        AppTestSupport.cell(month, 2020, 11, 3).performLongClick();
        // The long press switches MainActivity to the day tab, and a day view started from that
        // tab's intent shows the pressed day.
        assertEquals(Constants.TAB_INDEX_DAY_VIEW, main.getTabHost().getCurrentTab());
        DayViewActivity day = AppTestSupport.startTab(main, Constants.TAB_INDEX_DAY_VIEW, DayViewActivity.class);
        assertEquals("2020-12-3", text(day, R.id.gregorian_top_date_in_tibet));
    }

    @Test
    public void dayViewShowsEachDaysRow() {
        DayViewActivity day = AppTestSupport.startTab(main, Constants.TAB_INDEX_DAY_VIEW, DayViewActivity.class);
        AppTestSupport.pickDate(day.findViewById(R.id.gregorian_top_date_in_tibet), 2020, 11, 2);
        assertEquals("2020-12-2", text(day, R.id.gregorian_top_date_in_tibet));

        View page = AppTestSupport.shownDayPage(day);
        assertNotNull(page);
        assertEquals("Year-2020", text(page, R.id.year_brief));
        assertEquals("Month-12", text(page, R.id.month_brief));
        // The day's image is chosen from its Tibetan mday text, so the row stored with tibet_d17
        // shows drawable d17.
        assertEquals(R.drawable.d17, shadowOf(((ImageView) page.findViewById(R.id.month_day_image)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, page.findViewById(R.id.luck_image).getVisibility());
        assertEquals(main.getString(R.string.tibet_xing_zuo), text(page, R.id.month_day_spec_1_week_title));
        assertEquals("Star", text(page, R.id.month_day_spec_1_week_text));
        // The stored detail was "go  east\n  early". Each run of spaces and line breaks becomes a
        // single line break.
        assertEquals("go\neast\nearly", text(page, R.id.luck_detail));

        // On the day view this button moves by one day, from the 2nd to the 3rd.
        day.findViewById(R.id.btn_next_month).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2020-12-3", text(day, R.id.gregorian_top_date_in_tibet));
        day.findViewById(R.id.btn_next_month).performClick();
        ShadowLooper.idleMainLooper();
        page = AppTestSupport.shownDayPage(day);
        // The 4th has no row, so its page shows an empty year and hides the day image.
        assertEquals("", text(page, R.id.year_brief));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.month_day_image).getVisibility());
        day.findViewById(R.id.btn_pre_month).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2020-12-3", text(day, R.id.gregorian_top_date_in_tibet));

        day.findViewById(R.id.btn_reset_to_today).performClick();
        ShadowLooper.idleMainLooper();
        // Reset to today puts the pager back on its initial day position.
        assertEquals(Constants.INIT_DAY_POSITION_FOR_PAGER, ((ViewPager) day.findViewById(R.id.dayViewPager)).getCurrentItem());
    }
}
