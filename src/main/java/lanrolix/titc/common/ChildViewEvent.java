/*
 * Callback contract through which a listener learns which calendar day was newly selected.
 */
package lanrolix.titc.common;

import java.util.Calendar;

public interface ChildViewEvent {
	void OnSelectedDayChanged(Calendar cd, int gre_year, int gre_month);
}
