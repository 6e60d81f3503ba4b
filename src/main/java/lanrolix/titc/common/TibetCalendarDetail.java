package lanrolix.titc.common;

import android.util.Log;

/**
 * One row of the calendar table: a field per column of CalendarDbHelper's RESULT_COLS.
 */
public class TibetCalendarDetail {

	public String tibet_year = "";
	public String tibet_month = "";
	public String tibet_mday = "";
	public String tibet_week = "";
	public String xing_zuo = "";
	public String wu_xing = "";
	public String ji_xiong = "";
	public String national_holiday = "";
	public String tibet_holiday = "";
	public String luck_detail = "";

	/**
	 * Stores the value under the field of its column; a NULL column leaves "".
	 */
	public void setValue(String column, String value) {
		try {
			// getField finds public fields only, so a column must match a field name above
			// exactly. An unknown column is logged and skipped, and the field keeps its value.
			getClass().getField(column).set(this, value == null ? "" : value);
		} catch (ReflectiveOperationException e) {
			Log.e("TCalendar", "TibetCalendarDetail.setValue: unknown column " + column);
		}
	}
}
