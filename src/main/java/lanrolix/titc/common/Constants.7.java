package lanrolix.titc.common;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;

import lanrolix.titc.activity.SplashActivity;

public class Constants
{
	public static final String YEAR_TEXT_SWEAT_CATTLE = "";
	public static int TOTAL_DAYS_FOR_PAGER = 0;
	public static int INIT_MONTH_POSITION_FOR_PAGER = 0;
	public static int INIT_DAY_POSITION_FOR_PAGER = 0;
	public static String TIBET_FONT_ASSET_NAME = "";
	public static String APP_DATA_DIR2 = "/data/data/lanrolix.titc.activity";
	public static final String CALENDAR_MANIFEST_FULL_NAME = SplashActivity.getPath() + "/" + "tibet-calendar-manifest.xml";
    public static final String APP_VERSION_STR = Integer.toString(4) + "." + Integer.toString(0) + "." + Integer.toString(1);
	public static final String DOWNLOADED_CALENDAR_MANIFEST_FNAME = String.format("download-tibet-calendar-%s-manifest.xml", APP_VERSION_STR);

	private static int get_0_based_today_pos()
    {
        Calendar c = Calendar.getInstance();
        int curr_pos = getDayPagePositionFor( c );

        return curr_pos;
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
        int days_in_year = c.get( Calendar.DAY_OF_YEAR );

        return days_in_year;
    }

	static
	{
		Date curr_date = new java.util.Date();
		int curr_year = curr_date.getYear() + 1900; // java.util.Date years are counted from 1900
		int curr_month_0_based = curr_date.getMonth(); // java.util.Date months are 0 based (ie., jan = 0, dec = 11)

		final int MIN_YEAR = 2001;
		final int MAX_YEAR = 2020;
        final int total_months = (MAX_YEAR - MIN_YEAR + 1) * 12;
        final int first_month_0_based = 0;
        final int max_month_pos = total_months - 1;
        INIT_MONTH_POSITION_FOR_PAGER = ( curr_year - MIN_YEAR ) * 12 + ( curr_month_0_based - first_month_0_based );
        INIT_MONTH_POSITION_FOR_PAGER = Math.min( INIT_MONTH_POSITION_FOR_PAGER, max_month_pos );
        INIT_MONTH_POSITION_FOR_PAGER = Math.max( INIT_MONTH_POSITION_FOR_PAGER, 0 );

        Log.d("TCalendar", String.format("Constants: TOTAL_MONTHS_FOR_PAGER = %d, INIT_MONTH_POSITION_FOR_PAGER = %d", total_months, INIT_MONTH_POSITION_FOR_PAGER) );

		TOTAL_DAYS_FOR_PAGER = get_total_days(MIN_YEAR, MAX_YEAR);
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
		c.set(Calendar.YEAR, 2001);
		c.set(Calendar.MONTH, 0);
		c.set(Calendar.DAY_OF_MONTH, 1);

		return c;
	}
	
	public static void setToFirstDay( Calendar c )
	{
		c.set(Calendar.YEAR, 2001);
		c.set(Calendar.MONTH, 0);
		c.set(Calendar.DAY_OF_MONTH, 1);
	}

	public static int getDayPagePositionFor(Calendar date)
	{
        final int this_year = date.get( Calendar.YEAR );
        int pos;

        if ( this_year < 2001 ) pos = 0; // dates before 2001 map to the first position

        else
        {
            final int start_year = 2001;
            int total_past_days = get_total_days( start_year, this_year - 1 );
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
