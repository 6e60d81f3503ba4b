/*
 * Holds one Gregorian year, month and day as public int fields, also reachable through plain
 * getters and setters; no range is checked, so any int is kept as given.
 */
package lanrolix.titc.entity;

public class DateBean {

	public int COL_GRE_YEAR;//公历年月日
	public int COL_GRE_MONTH;
	public int COL_GRE_MDAY;
	
	 
	//公历年
	public int getCOL_GRE_YEAR() {
		return COL_GRE_YEAR;
	}
	public void setCOL_GRE_YEAR(int cOL_GRE_YEAR) {
		COL_GRE_YEAR = cOL_GRE_YEAR;
	}
	//公历月
	public int getCOL_GRE_MONTH() {
		return COL_GRE_MONTH;
	}
	public void setCOL_GRE_MONTH(int cOL_GRE_MONTH) {
		COL_GRE_MONTH = cOL_GRE_MONTH;
	}
	//公历日
	public int getCOL_GRE_MDAY() {
		return COL_GRE_MDAY;
	}
	public void setCOL_GRE_MDAY(int cOL_GRE_MDAY) {
		COL_GRE_MDAY = cOL_GRE_MDAY;
	}
}
