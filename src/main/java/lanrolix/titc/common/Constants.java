package lanrolix.titc.common;

/**
 * Application-wide constants: identifiers, version numbers, preference and intent keys,
 * and calendar layout values.
 */
public class Constants {

	/**
	 * The application's current version number.
	 */

	public static final long APP_VERSION = 67109120L;

	public static final int APP_VERSION_MAJOR = 4;

	public static final int APP_VERSION_MINOR = 0;

	public static final int APP_VERSION_REVISION = 1;

	/**
	 * App id.
	 */
	
	public static final String APP_ID = "TCalendar";
    
	
	/**
	 * This value represents the maximum number of weeks included in each month.
	 */

	public static final int MAX_WEEKS_PER_MONTH = 6;

	/**
	 * This value identifies the total number of calendar days that fit into a generic 
	 * month view page.
	 */

	public static final int DAYS_SHOWN_IN_MONTH_VIEW = 42;

	/**
	 * Identifies how many days make up a whole week.
	 */

	public static final int DAYS_PER_WEEK = 7;

	/**
	 * Identifies the default day to use for first day of the week.
	 */

	public static final int DEFAULT_FIRST_DAY_OF_WEEK = 1;


	/**
	 * This string is the name of the "manifest" file.
	 */

	public static final String CALENDAR_MANIFEST_FNAME = "tibet-calendar-manifest.xml";

	/**
	 * This string is the name of the "init manifest" file.
	 */

	public static final String INIT_CALENDAR_MANIFEST_FNAME = "init-tibet-calendar-manifest.xml";

	/**
	 * This string is used for all shared preference access
	 */
	public static final String APP_PREFERENCE_NAME = "TIBET_CALENDAR_SETTINGS";
	
	/**
	 * Intent id used when broadcasting a customized calendar update.
	 */
	
	public static final String CALENDAR_CUSTOMIZED_UPDATE_INTENT_ID = "CALENDAR_CUSTOMIZED_UPDATE_INTENT_ID";

	/**
	 * Intent id used when broadcasting an all-in-one calendar update.
	 */
	
	public static final String CALENDAR_ALL_IN_ONE_UPDATE_INTENT_ID = "CALENDAR_ALL_IN_ONE_UPDATE_INTENT_ID";
	
	
	/**
	 * preference accessing key used for storing last opened activity
	 */
	
	public static final String MAIN_ACTIVITY_SOURCE = "MAIN_ACTIVITY_SOURCE";

	/**
	 * Preference keys for the auto play setting and its time.
	 */

	public static final String Auto_play_on_Key = "Auto_play_on_Key";

	public static final String Auto_play_time_hour_KEY = "Auto_play_time_hour_KEY";

	public static final String Auto_play_time_min_KEY = "Auto_play_time_min_KEY";
	
	public static final String MONTH_TEXT_APRIL = "";

	public static final String MONTH_TEXT_AUGUST = "";

	public static final String MONTH_TEXT_DECEMBER = "";
}
