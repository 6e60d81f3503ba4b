/*
 * Reads the current year from a Calendar in the default time zone and locale.
 */
package lanrolix.titc.common;

import java.util.Calendar;

public class DateUtil {

	// this year, e.g. 2015
	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
}
