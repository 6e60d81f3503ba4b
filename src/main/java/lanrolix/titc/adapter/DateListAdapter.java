/*
 * Builds the day grid for one month. setMonth turns a count of months from the start year into a
 * calendar, winds it back to the grid's first day according to the saved first-day-of-week
 * preference, and fills mList with consecutive dates. getView makes each list row one week of
 * seven cells, writing the Gregorian digit, the Tibetan day and a holiday dot looked up through
 * CalendarDbHelper, and attaching click handlers. Selection state is the last selected view and
 * date; update_monthDay_selected_status moves the mark and reports the day to the host, which must
 * implement ChildViewEvent. When nothing is selected yet, today in the current month, or failing
 * that the 1st of the month, is selected.
 */
package lanrolix.titc.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lanrolix.titc.activity.DayViewActivity;
import lanrolix.titc.activity.MainActivity;
import lanrolix.titc.activity.R;
import lanrolix.titc.common.CalendarDbHelper;
import lanrolix.titc.common.ChildViewEvent;
import lanrolix.titc.common.Constants;
import lanrolix.titc.common.TibetCalendarDetail;
import lanrolix.titc.common.TypeFace;

/** 
 ** data source of day list in month-day view;
 * Adapter of the ListView of week rows, self-defined layout of each day
 */

public class DateListAdapter extends BaseAdapter {
	
	/**
	 * The ids are only slot names; column i of a row shows mList at DAYS_PER_WEEK * row + i, and
	 * the grid starts on the preferred first day of the week.
	 */
	static final int[] monthDay_item_Ids      			= { R.id.layout_Sunday,
												  	        R.id.layout_Monday,
												  	        R.id.layout_Tuesday,
												  	        R.id.layout_Wednesday,
												  	        R.id.layout_Thursday, 
												  	        R.id.layout_Friday,
												  	        R.id.layout_Saturday    
												  	      };
	/**
	 * Digit views in the same column order as monthDay_item_Ids, since both arrays are indexed
	 * with the same i.
	 */
	static final int[] national_monthDay_digit_Ids		= { R.id.textView_Sunday, 
														    R.id.textView_Monday, 
														    R.id.textView_Tuesday, 
														    R.id.textView_Wednesday, 
														    R.id.textView_Thursday,
														    R.id.textView_Friday,
														    R.id.textView_Saturday
										 		    	  };
	/**
	 * The month this adapter shows, 0-based as in Calendar.MONTH, so January is 0.
	 */
	private int m_current_year, m_currentMonth_0_based;
	/**
	 * The cell and mList index of the 1st of the current month, recorded as getView builds rows
	 * and used as the fallback selection; the index is -1 until that row is built.
	 */
	private View m_first_month_day_view = null;
	private int m_index_of_first_month_day_in_mList = -1;
	/**
	 * The cell that currently bears the selection mark; it is cleared before another cell is
	 * marked.
	 */
	private View m_last_selected_month_day_view = null;
	private Date m_last_selected_month_day = null;
	
	/**
	 * One entry per grid cell, in date order from the grid's first day.
	 */
	private List<MonthDayInfo> mList;//data
	private Context mContext;
	private DisplayMetrics display;
	/**
	 * Also used as each row's height, so a row is as tall as one cell is wide.
	 */
	private int mDayCellWidth;
	
	/**
	 * Per-cell record of the date, the cell view last bound to it and that cell's click listener,
	 * so setCurrentSelectedDay can click the cell.
	 */
	class MonthDayInfo {
		Date m_date;
		View m_view;
		MonthDay_OnClickListener m_view_onClick_listener;
	}
	

	/**
	 * @param context The hosting activity
	 * @param _0_indexed_nthMonth The number of months after January 2001
	 */
	public DateListAdapter(Context context, int _0_indexed_nthMonth) {
		Log.d("TCalendar", "DateListAdapter.ctor 0_indexed_nthMonth: " + _0_indexed_nthMonth);
		
		mContext = context;
		display = mContext.getResources().getDisplayMetrics();
		// Integer division already rounds down; with seven days per week, a 1080 px wide screen
		// gives 154 px cells.
		mDayCellWidth = (int) Math.floor((display.widthPixels / Constants.DAYS_PER_WEEK));
		setMonth( _0_indexed_nthMonth );
	}
	/**
	 * The manager calls this when a cached adapter is reused; inflation, resources and
	 * NotifySelectedDay all go through mContext.
	 */
	public void setContext(Context newContext) {
		mContext = newContext;
	}
	
	/**
	 * set Month according to the number of months after January 2001
	 */
	void setMonth( int _0_indexed_nthMonth ) {
		
		// The calendar keeps the current day and time; set_calendar_to_first_day_of_6_weeks later
		// sets the day.
		Calendar cal = get_nth_month_calendar( _0_indexed_nthMonth );
		
		m_current_year = cal.get(Calendar.YEAR);
		m_currentMonth_0_based = cal.get(Calendar.MONTH);
		Log.d("TCalendar", String.format("DateListAdapter.setMonth for %04d-%02d", cal.get(Calendar.YEAR), m_currentMonth_0_based + 1));
		
		// Must come after the year and month are read, because it moves cal to the grid's first
		// day, which can lie in the previous month.
		set_DayOfMonth_for_current_6_weeks(cal);
	}
	
	// move the calendar back to the first day of the 6-week grid shown for its month
	private static void set_calendar_to_first_day_of_6_weeks( Calendar cal, int first_day_of_week ) {
		/////////////////////////////////////////////////////////
		cal.set( Calendar.DAY_OF_MONTH, 1 );//1st Day of calendar showing month;
		/////////////////////////////////////////////////////////
		
		//java.util.Calendar
		//  _SUNDAY    = 1 * 1 固定
		//  _MONDAY    = 2 * 1 固定
		//  _TUESDAY   = 3 * 1
		//  _WEDNESDAY = 4 * 1
		//  _THURSDAY  = 5 * 1
		//  _FRIDAY    = 6 * 1
		//  _SATURDAY  = 7 * 1

		int date_of_week = cal.get(Calendar.DAY_OF_WEEK);
		// Worked cases: Sunday first (1) and a month starting on Wednesday (4) gives 1 - 4 = -3,
		// back to the Sunday before; Monday first (2) and a month starting on Sunday (1) gives 1,
		// which is positive, so 2 - (1 + 7) = -6, back to the previous Monday.
		int will_be_added_days_to_first_day_of_this_month = first_day_of_week - date_of_week;
		if ( will_be_added_days_to_first_day_of_this_month > 0 ) 
			will_be_added_days_to_first_day_of_this_month = first_day_of_week - (date_of_week + Constants.DAYS_PER_WEEK);
		
		cal.add( Calendar.DAY_OF_MONTH, will_be_added_days_to_first_day_of_this_month );
		// An offset of 0 leaves the day at 1; stepping back a full week means the grid always
		// opens with at least one day of the previous month.
		if ( cal.get(Calendar.DAY_OF_MONTH) == 1 ) {
			//in case user do NOT set first day of week or set it to Sunday and that Sunday is the first day of this month
			
			cal.add( Calendar.DAY_OF_MONTH, -Constants.DAYS_PER_WEEK );//must roll back one week
		}
	}
	
	private static int get_first_day_of_week() {
		// The preference holds a Calendar day constant and defaults to Sunday; s_shared_preference
		// must be set before any adapter is built.
		int first_day_of_week = MainActivity.s_shared_preference.getInt("first_day_of_week", Calendar.SUNDAY);
		Log.d("TCalendar", String.format("DateListAdapter.get_first_day_of_week first_day_of_week: %d(Sunday=1, Monday=2...)", first_day_of_week));
		return first_day_of_week;
	}
	
	private void set_DayOfMonth_for_current_6_weeks( Calendar cal ) {
		
		set_calendar_to_first_day_of_6_weeks( cal, get_first_day_of_week() );
		
		// A cached adapter reuses its list on setMonth; clearing it drops the old entries together
		// with the views and listeners bound to them.
		if ( mList == null) mList = new ArrayList<MonthDayInfo>(Constants.DAYS_SHOWN_IN_MONTH_VIEW);
		else mList.clear();
		for ( int i = 0; i < Constants.DAYS_SHOWN_IN_MONTH_VIEW; ++i ) {
			MonthDayInfo day_info = new MonthDayInfo();
			// getTime returns a new Date for each cell, and adding one day lets the run cross
			// month and year ends.
			day_info.m_date = cal.getTime();
			mList.add( day_info );
			cal.add( Calendar.DATE, 1 );
		}
	}
	
	/**
	 * Starts from January of START_YEAR and adds n months, so 0 gives January and 13 gives
	 * February of the next year; a negative n leaves January of START_YEAR.
	 */
	private static Calendar get_nth_month_calendar( int _0_indexed_nthMonth ) {
		Calendar first_cal = Calendar.getInstance();
		first_cal.set( Calendar.YEAR, Constants.START_YEAR );
		first_cal.set( Calendar.MONTH, Calendar.JANUARY );
		
		if ( _0_indexed_nthMonth < 0 ) {//min
			//impossible normally, catch error, going it
			Log.d("TCalendar", String.format("DateListAdapter.get_nth_month_calendar(_0_indexed_nthMonth = %d), forcibly reset to %04d-1", _0_indexed_nthMonth, Constants.START_YEAR));
		} else {
			if ( _0_indexed_nthMonth > 0 ) first_cal.add(Calendar.MONTH, _0_indexed_nthMonth);
			
			Calendar final_cal = Calendar.getInstance();
			final_cal.set( Calendar.YEAR, Constants.STOP_YEAR );
			final_cal.set( Calendar.MONTH, Calendar.DECEMBER );
			if ( first_cal.compareTo(final_cal) > 0 ) {//max
				//impossible normally, catch error, going it
				Log.d("TCalendar", String.format("DateListAdapter.get_nth_month_calendar(_0_indexed_nthMonth = %d) > %04d-12, forcibly reset to %04d-12",
								 				 _0_indexed_nthMonth, Constants.STOP_YEAR, Constants.STOP_YEAR));
			}
		}
		
		return first_cal;
	}
	
	public int getCount() {
		// Every month gets the same number of week rows; mList must hold at least DAYS_PER_WEEK
		// times this many dates, because getView indexes it that way.
		return Constants.MAX_WEEKS_PER_MONTH;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public Date getCurrentSelectedDay() {
		return m_last_selected_month_day;
	}
	/**
	 * A day whose cell is built is selected through that cell's click listener, so the old mark
	 * clears and the host is notified; otherwise only the date is stored. Dates outside this grid
	 * change nothing.
	 */
	public void setCurrentSelectedDay( Calendar cal ) {
		
		for ( MonthDayInfo day_info : mList ) {
			if ( is_same_day(day_info.m_date, cal.getTime()) ) {
				if ( day_info.m_view != null /*created*/ && day_info.m_view_onClick_listener != null ) {
					day_info.m_view_onClick_listener.onClick( day_info.m_view );
				} else m_last_selected_month_day = day_info.m_date;//getView selects it when its cell is made
			}
		}
	}
	
	/**
	 * False if either date is null; compares local year, month and day and ignores the time of
	 * day.
	 */
	public static boolean is_same_day(Date d1, Date d2) {
		return (   d1 != null 
				&& d2 != null 
				&& (d1.getYear() == d2.getYear())//Note: getYear() + 1900 to get real year
				&& (d1.getMonth() == d2.getMonth()) 
				&& (d1.getDate() == d2.getDate()) );
	}
	/**
	 * The same test for Calendars, with each field read in that Calendar's own time zone.
	 */
	public static boolean is_same_day(Calendar d1, Calendar d2) {
		return (   d1 != null 
				&& d2 != null 
				&& d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR)
				&& d1.get(Calendar.MONTH) == d2.get(Calendar.MONTH)
				&& d1.get(Calendar.DAY_OF_MONTH) == d2.get(Calendar.DAY_OF_MONTH) );
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//position 0 to 5 is the week row, 7 days each
		Log.d("TCalendar", String.format("DateListAdapter.getView(%d-%d) pos: %d", m_current_year, m_currentMonth_0_based + 1, position));
		
		boolean create_new_view = false;
		// Recycled rows are bound again cell by cell below.
		if ( convertView == null ) {
			convertView = LayoutInflater.from(mContext).inflate( R.layout.weekday_item, null );
			create_new_view = true;
		}
		
		for ( int i = 0; i < monthDay_item_Ids.length; ++i ) {
			View one_month_day_cell = convertView.findViewById(monthDay_item_Ids[i]);
			// For example, row 2, column 3 gives 7 * 2 + 3 = 17 with seven days per week.
			int month_day_index = Constants.DAYS_PER_WEEK * position + i;
			
			MonthDayInfo day_info = mList.get(month_day_index);
			// Records which cell shows this date, so setCurrentSelectedDay can click it later.
			day_info.m_view = one_month_day_cell;
			Date date = day_info.m_date;
			
			// Restores the mark when a row is rebuilt; the call also notifies the host again.
			if ( is_same_day(date, m_last_selected_month_day) ) {
				//MAY happen in another adapter when users use swiping gesture
				update_monthDay_selected_status( one_month_day_cell, month_day_index, true );
			}
			
			// The grid can also hold the 1st of the next month, so only the 1st inside the shown
			// month is recorded.
			if ( date.getDate() == 1 && is_this_day_belong_to_current_month(date) ) {//first day of solar month(MUST belong to current month)
				m_first_month_day_view = one_month_day_cell;
				m_index_of_first_month_day_in_mList = month_day_index;
			}
			
			// A new listener is made on each bind, so its index always matches the row just built.
			day_info.m_view_onClick_listener = new MonthDay_OnClickListener( month_day_index );
			one_month_day_cell.setOnClickListener( day_info.m_view_onClick_listener );
			one_month_day_cell.setOnLongClickListener( new MonthDay_OnLongClickListener( month_day_index ) );
			
			set_one_day_calendar_content( one_month_day_cell, date, national_monthDay_digit_Ids[i] );
			
			//check and update today's info; 给本月高亮显示"今天"
			if ( is_today( date )/*today*/
				 && m_currentMonth_0_based == date.getMonth()/*current month*/ 
				 && m_last_selected_month_day == null/*first time of whole program*/ ) {
				// because if above 3 conditions, no yet set last chosen as today.
				
				// the first time the program start up, auto set current month's today as current day.
				Log.d("TCalendar", String.format("DateListAdapter.getView: set TODAY(%s) as selected day.", DayViewActivity.getYearMonthString(date)) );
				// The selection is still null on the first build, so today gets selected before
				// the last-row fallback can choose the 1st.
				update_monthDay_selected_status( one_month_day_cell, month_day_index, true );
			}
			
		}//for the 7 day cells of this row
		
		// Once the final row is built, the 1st of the month is selected if no other day is.
		if ( position == Constants.MAX_WEEKS_PER_MONTH - 1/*last row*/ )
		{
			select_first_day_if_no_selected_day();
		}//last row
		
		// Only newly inflated rows get layout params; recycled rows keep the ones they already
		// have.
		if ( create_new_view )
			convertView.setLayoutParams( new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, mDayCellWidth) );
		return convertView;
	}

	private void select_first_day_if_no_selected_day() {
		
		// Relies on the row holding the 1st having already been built, since that row sets the
		// view and the index used here.
		if ( m_last_selected_month_day == null ) {
			// fall back to the first day of this month when no day is selected yet
			Log.d("TCalendar", String.format("DateListAdapter: set first-day(%s) as selected day.", DayViewActivity.getYearMonthString(mList.get(m_index_of_first_month_day_in_mList).m_date)) );
			update_monthDay_selected_status( m_first_month_day_view, m_index_of_first_month_day_in_mList, true );
		}
	}
	
	//tell the hosting activity about the newly selected day
	private void NotifySelectedDay( Date this_date ) {
		
		// The host context must implement ChildViewEvent for this cast; the null check only covers
		// a null context.
		ChildViewEvent child_view_event = (ChildViewEvent) mContext;
		if ( child_view_event != null ) {
			
			Calendar this_cal = Calendar.getInstance();
			
			this_cal.setTime( this_date );
			
			// The adapter's own year and month are passed too, because the selected day may lie in
			// a neighbouring month.
			child_view_event.OnSelectedDayChanged( this_cal, m_current_year, m_currentMonth_0_based );
		}
	}
	
	private void set_one_day_calendar_content( View one_month_day_cell, Date gregorian_date, int gregorian_widget_view_id )
	{
        one_month_day_cell.setBackgroundResource( is_today( gregorian_date ) ? R.drawable.today_month_day_back : R.drawable.month_day_back );//今天特殊处理 
        
        // The tag carries the cell's date for code that reads it from the view.
        one_month_day_cell.setTag( gregorian_date );
        set_gregorian_month_day( one_month_day_cell, gregorian_date, gregorian_widget_view_id );
		
        TibetCalendarDetail det = get_tibet_calendar_detail( gregorian_date );
        set_tibet_month_day( one_month_day_cell, gregorian_date, det );
        set_holiday_mark( one_month_day_cell, gregorian_date, det );//高亮的小红点
        
    }
	
	private void set_gregorian_month_day( View one_month_day_cell, Date gregorian_date, int gregorian_widget_view_id ) {
		
		TextView national_monthDay_digit_View = (TextView) one_month_day_cell.findViewById(gregorian_widget_view_id);	
		if ( national_monthDay_digit_View != null
			 && national_monthDay_digit_View instanceof TextView ) {
			
	        int monthDay = gregorian_date.getDate();
			national_monthDay_digit_View.setText( Integer.toString(monthDay) );
			
			if ( Math.max(1, 1) == 0 ) {
				int color_id = R.color.national_month_day_digit_color;
				
				boolean within_current_month = is_this_day_belong_to_current_month( gregorian_date );
				if ( !within_current_month ) {
					color_id = R.color.non_current_national_month_day_digit_color;
				} else if ( is_weekend( gregorian_date ) ) {
					color_id = R.color.weekend_text_color;
				}
				
				national_monthDay_digit_View.setTextColor( mContext.getResources().getColor(color_id) );
			}
		}
	}
	private static boolean is_weekend( Date date ) {
		
		Calendar c = Calendar.getInstance();
		c.setTime( date );
		
		int date_of_week = c.get( Calendar.DAY_OF_WEEK );
		return ( date_of_week == Calendar.SATURDAY || date_of_week == Calendar.SUNDAY );// only Saturday,Sunday are weekend
	}
	
	private void set_tibet_month_day( View one_month_day_cell, Date gregorian_date, TibetCalendarDetail det ) {
		
		View tibet_view = one_month_day_cell.findViewById(R.id.month_day_in_tibet);
		if ( tibet_view != null && tibet_view instanceof TextView ) {
			TypeFace.setTibetFontForTextWidgets( (Activity)mContext, (TextView)tibet_view );
			
			// Shows empty text when no Tibetan data exists for the date.
			if ( det != null )
				((TextView)tibet_view).setText( det.tibet_mday );
			else ((TextView)tibet_view).setText("");
			
			// Days outside the month take the non-current colour even when they fall on a weekend.
			int digit_color_id = R.color.month_day_digit_color_tibet;
			
			boolean within_current_month = this.is_this_day_belong_to_current_month( gregorian_date );
			if ( !within_current_month ) {
				digit_color_id = R.color.non_current_national_month_day_digit_color;
			} else if ( is_weekend( gregorian_date ) ) {
				digit_color_id = R.color.weekend_text_color;
			}
			((TextView)tibet_view).setTextColor( mContext.getResources().getColor(digit_color_id) );
		}
	}
	
	/**
	 * Calendar.MONTH is 0-based, so a March date gives 2 and the lookup receives 3; the result may
	 * be null, which the callers handle.
	 */
	private static TibetCalendarDetail get_tibet_calendar_detail( Date gregorian_date ) {
		
		Calendar c = Calendar.getInstance();
		c.setTime( gregorian_date );
		int zero_based_month = c.get( Calendar.MONTH );
		return CalendarDbHelper.getTibetInfoBy(c.get(Calendar.YEAR), zero_based_month + 1, c.get(Calendar.DAY_OF_MONTH));
	}
	
	private void set_holiday_mark(View one_month_day_cell, Date gregorian_date, TibetCalendarDetail det ) {
		
		// Shows the dot when either holiday string is non-empty; with no detail found there is no
		// dot.
		boolean has_holiday = ( det != null
						 && (det.national_holiday.length() + det.tibet_holiday.length()) > 0 );//快乐节日特殊处理
		
		View tibet_holiday = one_month_day_cell.findViewById(R.id.holiday_mark_image);
		if ( tibet_holiday != null ) 
			tibet_holiday.setVisibility( has_holiday ? View.VISIBLE : View.INVISIBLE );
	}
	
	/**
	 * On true, stores the cell and date as the selection and notifies the host; on false, only
	 * hides the mark, so the index is not read and -1 is accepted.
	 */
	private void update_monthDay_selected_status( View one_month_day_cell, int month_day_index_in_mList, Boolean true_for_selected )
	{
		ImageView selected_day_img = (ImageView) one_month_day_cell.findViewById(R.id.selected_day_mark_image);
		if ( selected_day_img != null ) {
			selected_day_img.setVisibility( true_for_selected ? View.VISIBLE : View.INVISIBLE );
		}
		
		if ( true_for_selected ) {
			m_last_selected_month_day_view = one_month_day_cell;//for highlight, when clear last selected will be removed; when new selected, will be set to new selected
			
			Date date = mList.get(month_day_index_in_mList).m_date;
			m_last_selected_month_day  = date;
			NotifySelectedDay( date );
		}
	}
	
	/**
	 * Compares against the current moment in local time, ignoring the time of day.
	 */
	private boolean is_today(Date the_day) {
		
		Date currentDate = new Date();
		return (   the_day.getMonth() == currentDate.getMonth() 
				&& the_day.getYear() == currentDate.getYear() 
				&& the_day.getDate() == currentDate.getDate());
	}
	/**
	 * Compares the month only, not the year.
	 */
	private boolean is_this_day_belong_to_current_month( Date the_day ) {
		return ( m_currentMonth_0_based == the_day.getMonth() );
	}
	
	//child view click event
	class MonthDay_OnClickListener implements View.OnClickListener {
		
		/**
		 * The index into mList fixed when getView binds the cell.
		 */
		private final int m_month_day_index;
		public MonthDay_OnClickListener( int month_day_index ) {
			m_month_day_index = month_day_index;
		}
		
		public void onClick(View v) {
			// This only hides the old mark; the stored date stays until the call below replaces
			// it.
			if ( DateListAdapter.this.m_last_selected_month_day_view != null )//clear last selected day
				update_monthDay_selected_status( DateListAdapter.this.m_last_selected_month_day_view, -1, false );
			
			Date date = DateListAdapter.this.mList.get(m_month_day_index).m_date;
			Log.d("TCalendar", String.format("DateListAdapter.onClick: set %s as selected day.", DayViewActivity.getYearMonthString(date)) );
			update_monthDay_selected_status( v, m_month_day_index, true );
		}
	}
	class MonthDay_OnLongClickListener implements View.OnLongClickListener {
		
		private final int m_month_day_index;
		public MonthDay_OnLongClickListener( int month_day_index ) {
			m_month_day_index = month_day_index;
		}
		
		public boolean onLongClick( View v ) {
			// Selects the day through the same click path, then switches the main activity to the
			// day-view tab; returning true consumes the long press.
			DateListAdapter.this.mList.get(m_month_day_index).m_view_onClick_listener.onClick( v );
			MainActivity.SHARED_MAIN_ACTIVITY.setCurrentTab( Constants.TAB_INDEX_DAY_VIEW );
			
			return true;
		}
	}
}//class DateListAdapter
