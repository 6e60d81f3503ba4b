/*
 * Assigns each day page a picture by shuffling the numbers 0 to 30 once per month and storing the
 * shuffled list in shared preferences under a year-month key. initializeLuckImage first tries
 * load_luck_image_indexes, which rebuilds the in-memory day table from the stored lists. If any
 * month is missing, it generates and saves a fresh shuffle for every month instead. getLuckImageId
 * then maps a date to its day-page position, reads the stored number and returns the drawable at
 * that position of tibet_monthDay_image_Ids.
 */
package lanrolix.titc.common;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import lanrolix.titc.activity.DayViewActivity;
import lanrolix.titc.activity.MainActivity;
import lanrolix.titc.activity.R;

public final class LuckImageManager {
    /**
     * One entry per day page, holding a number from 0 to 30, which fits a byte; until the table is
     * filled every entry is 0, so in-range dates get the first picture.
     */
    private static byte[] s_luck_image_indexes = new byte[ Constants.TOTAL_DAYS_FOR_PAGER ];

    /**
     * Only positions 0 to 30 are reachable, since the shuffled values never exceed 30.
     */
    static final int[] tibet_monthDay_image_Ids =
            {
                    R.drawable.luck_image_1,
                    R.drawable.luck_image_2,
                    R.drawable.luck_image_3,
                    R.drawable.luck_image_4,
                    R.drawable.luck_image_5,
                    R.drawable.luck_image_6,
                    R.drawable.luck_image_7,
                    R.drawable.luck_image_8,
                    R.drawable.luck_image_9,
                    R.drawable.luck_image_10,

                    R.drawable.luck_image_11,
                    R.drawable.luck_image_12,
                    R.drawable.luck_image_13,
                    R.drawable.luck_image_14,
                    R.drawable.luck_image_15,
                    R.drawable.luck_image_16,
                    R.drawable.luck_image_17,
                    R.drawable.luck_image_18,
                    R.drawable.luck_image_19,
                    R.drawable.luck_image_20,

                    R.drawable.luck_image_22,
                    R.drawable.luck_image_23,
                    R.drawable.luck_image_24,
                    R.drawable.luck_image_25,
                    R.drawable.luck_image_26,
                    R.drawable.luck_image_27,
                    R.drawable.luck_image_28,
                    R.drawable.luck_image_29,
                    R.drawable.luck_image_30,
                    R.drawable.luck_image_31,

                    R.drawable.luck_image_32,
                    R.drawable.luck_image_33,
                    R.drawable.luck_image_34,
                    R.drawable.luck_image_35,
                    R.drawable.luck_image_36,
                    R.drawable.luck_image_37,
                    R.drawable.luck_image_38,
                    R.drawable.luck_image_39,
                    R.drawable.luck_image_40,
                    R.drawable.luck_image_41,
                    R.drawable.luck_image_42,
                    R.drawable.luck_image_43,
            };

    public static void initializeLuckImage() {
        // 载入luck_image(s)是从下标0开始，此luck_image(s) 显示在第 DayPage(0) 页。
        if (!load_luck_image_indexes())
        {
            // 每个月(共240个月)存一次到默认SharedPreference里。
            Calendar c = Constants.getFirstDayCalendar();
            // All months go into one editor and are written by the single commit after the loop,
            // so an exception inside the loop saves nothing.
            SharedPreferences.Editor editor = MainActivity.s_shared_preference.edit();
            List<String> luck_image_indexes = new ArrayList<>(31);
            int day_idx = 0; // 这里还是需要用到Day page index。
            for (int i = 0; i < Constants.TOTAL_MONTHS_FOR_PAGER; i++) // 只显示20年。
            {
                Constants.setToFirstDay(c);
                // Month i is reached by adding i to c after setToFirstDay, so each pass relies on
                // that call undoing the previous pass's move to a month's last day.
                c.add(Calendar.MONTH, i);

                reset_indexes(luck_image_indexes, 31);
                Collections.shuffle(luck_image_indexes);

                // preference key是year&month; 其值是LuckImage序号的随机顺序值排列。
                String key = Integer.toString(c.get(Calendar.YEAR)) + "-" + c.get(Calendar.MONTH);
                // List.toString yields a bracketed list separated by a comma and a space, such as
                // [3, 17, 0, ...], which is the format load_luck_image_indexes parses.
                String comma_seperated_value = luck_image_indexes.toString();
                editor.putString(key, comma_seperated_value);

                // 加一个月再减一天，得到当月最后一天，即当月天数
                c.add(Calendar.MONTH, 1);
                c.add(Calendar.DATE, -1);
                int days_in_the_month = c.get(Calendar.DAY_OF_MONTH);
                if (Math.max(1, 1) == 0) { // 始终为假：调试日志关闭
                    Log.d("TCalendar",String.format(
                            "LuckImageManager: %s=>%s, day idx = %d, days_of_month = %d",
                            key, comma_seperated_value,
                            day_idx, days_in_the_month)
                    );
                }

                set_luck_images_indexes(day_idx, luck_image_indexes, days_in_the_month);
                // day_idx is where the next month's days begin: after a 31-day January and a
                // 29-day February, March starts at 60.
                day_idx += days_in_the_month;
            }

            editor.commit();
        }
    }

    private static void set_luck_images_indexes(
            int start_day_index,
            List<String> luck_image_indexes,
            int days_of_the_month
    ) {
        // Only the first days_of_the_month values are used; in a 30-day month the last shuffled
        // value is saved but never shown.
        for (int i=0; i<days_of_the_month; ++i) {
            s_luck_image_indexes[ start_day_index + i ] =
                                Byte.parseByte( luck_image_indexes.get(i) );
        }
    }

    private static void reset_indexes(List<String> luck_image_indexes, int nDays) {
        luck_image_indexes.clear();

        for (int i=0; i<nDays; ++i) {
            luck_image_indexes.add( Integer.toString(i) );
        }
    }

    /**
     * Returns -1 when the date's page position is negative or past the table; otherwise returns a
     * drawable id.
     */
    public static int getLuckImageId(Calendar date) {
        int day_idx = Constants.getDayPagePositionFor(date);
        if (day_idx > -1 && day_idx < s_luck_image_indexes.length) {
            int image_idx = s_luck_image_indexes[day_idx];
            if (image_idx >= 0 && image_idx < tibet_monthDay_image_Ids.length) {
                if (Math.max(1, 1) == 0) { // 始终为假：调试日志关闭
                    Log.d("TCalendar",String.format(
                            "LuckImageManager: get luck image for %s, day idx = %d",
                            DayViewActivity.getYearMonthString_try_use_one_digit(date), day_idx
                    ));
                }
                return tibet_monthDay_image_Ids[ image_idx ];
            }
        }
        return -1;
    }

    private static boolean load_luck_image_indexes() {
        Calendar c = Constants.getFirstDayCalendar();
        int day_idx = 0;
        for (int i = 0; i < Constants.TOTAL_MONTHS_FOR_PAGER; i++) {
            Constants.setToFirstDay(c);
            c.add(Calendar.MONTH, i);

            String key = Integer.toString(c.get(Calendar.YEAR)) + "-" + c.get(Calendar.MONTH);
            String val = MainActivity.s_shared_preference.getString(key, "");
            // One missing month returns false, so initializeLuckImage regenerates and overwrites
            // every month, not only the absent ones.
            if (val.length() <1) return false;

            // 加一个月再减一天，得到当月最后一天，即当月天数
            c.add(Calendar.MONTH, 1);
            c.add(Calendar.DATE, -1);
            int days_of_the_month = c.get(Calendar.DAY_OF_MONTH);

            // start_idx 1 skips the opening bracket. Tracing [3, 17]: the first comma is at 2,
            // giving 3, and whitespace is skipped to 4. No comma follows, so the stop is the
            // bracket at 6, giving 17, and the loop ends.
            int start_idx = 1;
            int end_idx = val.indexOf(']');
            for (int k=0; k<days_of_the_month; k++) {
                // luck_image index所在下标范围是 start_idx -- stop_idx
                int stop_idx = val.indexOf(',', start_idx);
                if (stop_idx < 0) stop_idx = end_idx;
                String d_str = val.substring(start_idx, stop_idx);
                s_luck_image_indexes[day_idx++] = Byte.parseByte(d_str);

                // Reaching the bracket ends the month; with 31 stored values, a shorter month
                // leaves by the k limit before reaching it.
                if (stop_idx == end_idx) break;

                // 跳過 comma/空格字符, 到下一个index对应数字。
                for (start_idx = stop_idx+1; Character.isSpace(val.charAt(start_idx)); ++start_idx) ;
            }
        }

        return true;
    }
}
