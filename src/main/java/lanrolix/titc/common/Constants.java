package lanrolix.titc.common;

import android.util.Log;
import java.util.Calendar;
import java.util.Date;
import lanrolix.titc.activity.SplashActivity;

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
	 * Base address of the SMS registration API; the system property titc.register.api points it
	 * elsewhere.
	 */
	public static final String REGISTER_API_BASE_URL = System.getProperty("titc.register.api", "http://203.0.113.7:10001");
    
	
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

	public static final String MONTH_TEXT_JANUARY = "";
	public static final String MONTH_TEXT_FEBRUARY = "";

	public static final String MONTH_TEXT_JUNE = "";

	public static final String MONTH_TEXT_JULY = "";


	public static final int MONTH_TEXT_NEXT = 2;
	public static final String MONTH_TEXT_NOVEMBER = "";
	public static final String MONTH_TEXT_MARCH = "";
	public static final String MONTH_TEXT_MAY = "";

    public static final String TCALENDAR_APK_DOWNLOAD_URL = "http://download.example:9501";
    public static final String TCALENDAR_APP_DATA_DOWNLOAD_URL = "http://download.example:9501";

    public static final String MONTH_TEXT_SEPTEMBER = "";
    public static final String MONTH_TEXT_OCTOBER = "";

    public static final int START_YEAR = 2001;
    public static final int STOP_YEAR = 2020;

    public static final int TOTAL_MONTHS_FOR_PAGER = (STOP_YEAR - START_YEAR + 1) * 12;

    public static final int MONTH_TEXT_PRE = 1;
    public static final int MONTH_TEXT_UPDATE_TEXT = 3;
    public static final int MONTH_TEXT_UPDATE_CONTENT = 4;

    public static final int TODAY_VIEW_ID = 0xFF;
    public static final int NON_TODAY_VIEW_ID = 1;

    public static final int TAB_INDEX_SWEAT_CATTLE_VIEW = 0;
    public static final int TAB_INDEX_MONTH_TEXT_VIEW = 1;
    public static final int TAB_INDEX_DAY_VIEW = 2;
    public static final int TAB_INDEX_MONTH_VIEW = 3;
    public static final int TAB_INDEX_SETTING_VIEW = 4;

    public static final String NOTIFICATION_MANAGER = "notification_manager";

    public static final String UPDATE_MANIFEST_KEY = "UPDATE_MANIFEST_FILE";
    public static final String UPDATE_BEGIN_DAY_KEY = "UPDATE_BEGIN_DAY_INCLUSIVE";
    public static final String UPDATE_END_DAY_KEY = "UPDATE_END_DAY_INCLUSIVE";

    public static final String TCALENDAR_SOFTWARE_DOWNLOAD_WEB_PAGE = "";

    //年份文字
    public final static String YEAR_TEXT_SHEEP = "";

	public static final String YEAR_TEXT_SWEAT_CATTLE = "";
	public static int TOTAL_DAYS_FOR_PAGER = 0;
	public static int INIT_MONTH_POSITION_FOR_PAGER = 0;
	public static int INIT_DAY_POSITION_FOR_PAGER = 0;
	public static String TIBET_FONT_ASSET_NAME = "";
	public static String APP_DATA_DIR = "/data/data/lanrolix.titc.activity";
	public static final String CALENDAR_MANIFEST_FULL_NAME = SplashActivity.getPath() + "/" + CALENDAR_MANIFEST_FNAME;
    public static final String APP_VERSION_STR = APP_VERSION_MAJOR + "." + APP_VERSION_MINOR + "." + APP_VERSION_REVISION;
	public static final String DOWNLOADED_CALENDAR_MANIFEST_FNAME = String.format("download-tibet-calendar-%s-manifest.xml", APP_VERSION_STR);

	private static int get_0_based_today_pos()
    {
        return getDayPagePositionFor( Calendar.getInstance() );
    }

	private static int get_total_days( int start_year_inclusive, int stop_year_inclusive )
    {
        int total_days = 0;

        for (int y = start_year_inclusive; y <= stop_year_inclusive; ++y)
        {
            total_days += get_days_for( y );
        }

        return total_days;
    }

    private static int get_days_for( int year )
    {
        // the day of year of Dec 31 is the number of days in the year
        Calendar c = Calendar.getInstance();
        c.set( Calendar.YEAR, year + 1 );
        c.set( Calendar.MONTH, Calendar.JANUARY );
        c.set( Calendar.DAY_OF_MONTH, 1 );
        c.add( Calendar.DATE, -1 );
        return c.get( Calendar.DAY_OF_YEAR );
    }

	static
	{
		Date curr_date = new java.util.Date();
		int curr_year = curr_date.getYear() + 1900; // java.util.Date years are counted from 1900
		int curr_month_0_based = curr_date.getMonth(); // java.util.Date months are 0 based (ie., jan = 0, dec = 11)

        final int first_month_0_based = 0;
        final int max_month_pos = TOTAL_MONTHS_FOR_PAGER - 1;
        INIT_MONTH_POSITION_FOR_PAGER = ( curr_year - START_YEAR ) * 12 + ( curr_month_0_based - first_month_0_based );
        INIT_MONTH_POSITION_FOR_PAGER = Math.min( INIT_MONTH_POSITION_FOR_PAGER, max_month_pos );
        INIT_MONTH_POSITION_FOR_PAGER = Math.max( INIT_MONTH_POSITION_FOR_PAGER, 0 );

        Log.d("TCalendar", String.format("Constants: TOTAL_MONTHS_FOR_PAGER = %d, INIT_MONTH_POSITION_FOR_PAGER = %d", TOTAL_MONTHS_FOR_PAGER, INIT_MONTH_POSITION_FOR_PAGER) );

		TOTAL_DAYS_FOR_PAGER = get_total_days(START_YEAR, STOP_YEAR);
        final int max_day_pos = TOTAL_DAYS_FOR_PAGER - 1;
		INIT_DAY_POSITION_FOR_PAGER = get_0_based_today_pos();
		INIT_DAY_POSITION_FOR_PAGER = Math.min( INIT_DAY_POSITION_FOR_PAGER, max_day_pos );
		INIT_DAY_POSITION_FOR_PAGER = Math.max( INIT_DAY_POSITION_FOR_PAGER, 0 );
	}

	public static String getCallStack()
	{
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		String callStack = "";

		for (int i = 0; i < elements.length; ++i)
		{
			callStack += elements[i] + "\n";
		}

		return callStack;
	}


	public static String getExceptionCallStack(Exception ex)
	{
		StackTraceElement[] elements = ex.getStackTrace();
		String callStack = "";

		for (int i = 0; i < elements.length; ++i)
		{
			callStack += elements[i] + "\n";
		}

		return callStack;
	}

	public static Calendar getFirstDayCalendar()
	{
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, START_YEAR);
		c.set(Calendar.MONTH, Calendar.JANUARY);
		c.set(Calendar.DAY_OF_MONTH, 1);

		return c;
	}
	
	public static void setToFirstDay( Calendar c )
	{
		c.set(Calendar.YEAR, START_YEAR);
		c.set(Calendar.MONTH, Calendar.JANUARY);
		c.set(Calendar.DAY_OF_MONTH, 1);
	}

	public static int getDayPagePositionFor(Calendar date)
	{
        final int this_year = date.get( Calendar.YEAR );
        int pos;

        if ( this_year < START_YEAR ) pos = 0; // dates before 2001 map to the first position

        else
        {
            int total_past_days = get_total_days( START_YEAR, this_year - 1 );
            total_past_days += date.get( Calendar.DAY_OF_YEAR );
            // DAY_OF_YEAR is 1-based, so deduct one to line up Jan 1, 2001 with position 0.
            total_past_days = Math.min( total_past_days, TOTAL_DAYS_FOR_PAGER );
            pos = total_past_days - 1;
        }

		return pos;
    }
	
	public static Calendar getCalendarFor( int dayPagerPosition )
	{
		Calendar c = getFirstDayCalendar();
		c.add(Calendar.DATE, dayPagerPosition); // position 0 is Jan 1, 2001, so the position is the number of days to add

		return c;
	}
}
