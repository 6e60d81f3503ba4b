/*
 * Fills one day page of the pager. Given an inflated page view and a Calendar, the constructor
 * looks up each widget once, then fills the widgets from the Tibetan calendar record for that
 * Gregorian date, or blanks them when there is no record. Day-of-month images come from a static
 * table that all instances share, keyed by localized day strings. initializeTibetMonthDayImage
 * must run before pages are built; otherwise getMonthDayImageId finds nothing and the day image
 * keeps whatever the layout shows. Luck text is reshaped so that each space-separated chunk sits
 * on its own line with no leading whitespace.
 */
package lanrolix.titc.adapter;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.regex.Pattern;

import lanrolix.titc.activity.DayViewActivity;
import lanrolix.titc.activity.R;
import lanrolix.titc.common.CalendarDbHelper;
import lanrolix.titc.common.LuckImageManager;
import lanrolix.titc.common.TibetCalendarDetail;

public class TibetDayPageCenter implements View.OnClickListener {
  /**
   * MULTILINE makes ^ match at the start of every line, not just the start of the whole text, so
   * each chunk is stripped after line breaking.
   */
  private static final Pattern re_leading_space = Pattern.compile("^\\s*", Pattern.MULTILINE);

  View m_page_container = null;
  Calendar m_date = null;
  TextView m_center_year = null;
  TextView m_center_month = null;
  ImageView m_center_mday = null;
  ImageView m_center_luck_image = null;
  TextView m_center_luck_text = null;
  ImageView m_center_speaker = null;

  TextView m_center_month_day_spec_1_title = null;
  TextView m_center_month_day_spec_2_title = null;
  TextView m_center_month_day_spec_3_title = null;
  TextView m_center_month_day_spec_4_title = null;

  TextView m_center_month_day_spec_1 = null;
  TextView m_center_month_day_spec_2 = null;
  TextView m_center_month_day_spec_3 = null;
  TextView m_center_month_day_spec_4 = null;

  /**
   * The view must come from a layout that has every id looked up in init_member_widgets; a missing
   * id leaves a null field and the update that follows would fail. The page is filled at once,
   * before the pager attaches it.
   */
  public TibetDayPageCenter(View pageContainer, Calendar date) {
    m_page_container = pageContainer;
    m_date = date;
    init_member_widgets();
    updateCenterView();
  }

  /**
   * The pager adapter reads this in setPrimaryItem to tell the activity which date the primary
   * page shows.
   */
  public Calendar getDate() {
    return m_date;
  }

  /**
   * Each lookup is done once here so the update methods can use the fields instead of repeated
   * findViewById calls.
   */
  private void init_member_widgets() {
    m_center_year = (TextView) m_page_container.findViewById(R.id.year_brief);
    m_center_month = (TextView) m_page_container.findViewById(R.id.month_brief);
    m_center_mday = (ImageView) m_page_container.findViewById(R.id.month_day_image);
    m_center_luck_image = (ImageView) m_page_container.findViewById(R.id.luck_image);
    m_center_luck_text = (TextView) m_page_container.findViewById(R.id.luck_detail);
    m_center_speaker = (ImageView) m_page_container.findViewById(R.id.tibet_luck_speaker);

    m_center_month_day_spec_1_title = (TextView) m_page_container
        .findViewById(R.id.month_day_spec_1_week_title);
    m_center_month_day_spec_2_title = (TextView) m_page_container
        .findViewById(R.id.month_day_spec_2_ji_xiong_title);
    m_center_month_day_spec_3_title = (TextView) m_page_container
        .findViewById(R.id.month_day_spec_3_xing_zuo_title);
    m_center_month_day_spec_4_title = (TextView) m_page_container
        .findViewById(R.id.month_day_spec_4_wu_xing_title);

    m_center_month_day_spec_1 = (TextView) m_page_container
        .findViewById(R.id.month_day_spec_1_week_text);
    m_center_month_day_spec_2 = (TextView) m_page_container
        .findViewById(R.id.month_day_spec_2_ji_xiong_text);
    m_center_month_day_spec_3 = (TextView) m_page_container
        .findViewById(R.id.month_day_spec_3_xing_zuo_text);
    m_center_month_day_spec_4 = (TextView) m_page_container
        .findViewById(R.id.month_day_spec_4_wu_xing_text);
  }

  private void updateCenterView() {
    if (m_center_speaker.getTag() != null) {
      initSpeakerButton();
    }

    // Calendar months run from 0 to 11 while the lookup takes 1 to 12, so March is 2 here and 3 in
    // the query.
    int zero_based_month = m_date.get(Calendar.MONTH);
    TibetCalendarDetail detail = CalendarDbHelper.getTibetInfoBy(m_date.get(Calendar.YEAR),
        zero_based_month + 1, m_date.get(Calendar.DAY_OF_MONTH));

    // A null detail means there is no record for the date; the page is then blanked instead of
    // keeping the layout defaults.
    if (detail != null) {
      updateDayViewBy(detail);
    } else {
      updateDayViewWithoutTibetInfo();
    }

    Log.d("TCalendar", String.format("TibetDayPageCenter.updateCenterView for [%s], has tibet detail = %s",
        DayViewActivity.getYearMonthString_try_use_one_digit(m_date), detail != null ? "True" : "False"));
  }

  private void updateDayViewWithoutTibetInfo() {
    m_center_year.setText("");
    m_center_month.setText("");

    // INVISIBLE, unlike GONE, keeps each widget's space in the layout, so an empty page keeps the
    // same shape as a filled one.
    m_center_mday.setVisibility(View.INVISIBLE);
    m_center_luck_image.setVisibility(View.INVISIBLE);
    m_center_luck_text.setText("");
    m_center_speaker.setVisibility(View.INVISIBLE);

    m_center_month_day_spec_1_title.setText("");
    m_center_month_day_spec_2_title.setText("");
    m_center_month_day_spec_3_title.setText("");
    m_center_month_day_spec_4_title.setText("");

    m_center_month_day_spec_1.setText("");
    m_center_month_day_spec_2.setText("");
    m_center_month_day_spec_3.setText("");
    m_center_month_day_spec_4.setText("");
  }

  private void updateDayViewBy(TibetCalendarDetail detail) {
    m_center_year.setText(detail.tibet_year);
    m_center_month.setText(detail.tibet_month);

    m_center_mday.setVisibility(View.VISIBLE);
    m_center_luck_image.setVisibility(View.VISIBLE);
    m_center_speaker.setVisibility(View.VISIBLE);

    // A result of -1 means the day string is not in the table; the image is then left as the
    // layout set it.
    int resId = getMonthDayImageId(detail.tibet_mday);
    if (resId > -1) {
      m_center_mday.setImageResource(resId);
    }

    resId = LuckImageManager.getLuckImageId(m_date);
    // Any negative id from the manager falls back to luck_image_1, so the luck image is never left
    // empty.
    m_center_luck_image.setImageResource(resId > -1 ? resId : R.drawable.luck_image_1);

    m_center_month_day_spec_1_title.setText(R.string.tibet_xing_zuo);
    m_center_month_day_spec_2_title.setText(R.string.tibet_wu_xing);
    m_center_month_day_spec_3_title.setText(R.string.tibet_week);
    m_center_month_day_spec_4_title.setText(R.string.tibet_ji_xiong);

    m_center_month_day_spec_1.setText(detail.xing_zuo);
    m_center_month_day_spec_2.setText(detail.wu_xing);
    m_center_month_day_spec_3.setText(detail.tibet_week);
    m_center_month_day_spec_4.setText(detail.ji_xiong);

    // Worked example: " a  b\tc" becomes "\na\nb\tc" after line breaking, and then "a\nb\tc" once
    // the leading newline is stripped. A null detail text passes through both steps unchanged.
    String luck_text = detail.luck_detail;
    luck_text = breakLinesForLuckTextChunk(luck_text);
    luck_text = removeLeadingSpacesForLuckTextChunk(luck_text);
    m_center_luck_text.setText(luck_text);
  }

  // every run of spaces in the luck text starts a new line
  private static String breakLinesForLuckTextChunk(String text) {
    // Only the space character counts, so tabs and existing newlines are left for the
    // leading-whitespace step.
    return text == null ? null : text.replaceAll(" +", "\n");
  }

  private static String removeLeadingSpacesForLuckTextChunk(String text) {
    // Because \s also matches newlines, whitespace at the start of a line can swallow empty lines
    // that follow it, including the newline produced by a leading space.
    return text == null ? null : re_leading_space.matcher(text).replaceAll("");
  }

  private void initSpeakerButton() {
  }

  /**
   * Static, so the table is filled once and shared by all pages; the initial capacity of 31
   * matches the 31 entries put in initializeTibetMonthDayImage.
   */
  private static Hashtable<String, Integer> s_tibet_mday_2_image_resource_id = new Hashtable<String, Integer>(31);

  private int getMonthDayImageId(String tibet_mday) {
    // Any day string not in the table yields -1, including every string before initialization.
    return s_tibet_mday_2_image_resource_id.containsKey(tibet_mday) ? s_tibet_mday_2_image_resource_id
        .get(tibet_mday) : -1;
  }

  /**
   * Returns at once if the table already has entries, so only the first call fills it. Keys are
   * read from the Resources passed on that call, so later calls with other Resources change
   * nothing.
   */
  public static void initializeTibetMonthDayImage(Resources res) {
    if (s_tibet_mday_2_image_resource_id.size() > 0) {
      return;
    }

    // Two equal day strings would share one key, and the later put would replace the earlier
    // image.
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d1), R.drawable.d1);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d2), R.drawable.d2);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d3), R.drawable.d3);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d4), R.drawable.d4);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d5), R.drawable.d5);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d6), R.drawable.d6);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d7), R.drawable.d7);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d8), R.drawable.d8);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d9), R.drawable.d9);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d10), R.drawable.d10);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d11), R.drawable.d11);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d12), R.drawable.d12);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d13), R.drawable.d13);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d14), R.drawable.d14);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d15), R.drawable.d15);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d16), R.drawable.d16);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d17), R.drawable.d17);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d18), R.drawable.d18);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d19), R.drawable.d19);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d20), R.drawable.d20);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d21), R.drawable.d21);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d22), R.drawable.d22);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d23), R.drawable.d23);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d24), R.drawable.d24);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d25), R.drawable.d25);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d26), R.drawable.d26);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d27), R.drawable.d27);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d28), R.drawable.d28);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d29), R.drawable.d29);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d30), R.drawable.d30);
    s_tibet_mday_2_image_resource_id.put(res.getString(R.string.tibet_d31), R.drawable.d31);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    }
  }
}
