/*
 * Shows one calendar day per ViewPager page. Constants maps page index to date and back. The top
 * bar shows the current date, and its two side buttons move one page back or forward. The reset
 * button returns to today, and tapping the date opens a picker. The two static fields link this
 * screen with MonthViewActivity: each records what the other screen needs, so resuming here can
 * jump to a date picked in the month view.
 */
package lanrolix.titc.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lanrolix.titc.adapter.DaysPagerAdapter;
import lanrolix.titc.adapter.TibetDayPageCenter;
import lanrolix.titc.common.Constants;
import lanrolix.titc.common.TypeFace;
import lanrolix.titc.dialog.CustomerDatePickerDialogYearMonthDay;

public class DayViewActivity extends BaseActivity {
	
	/**
	 * Set by updateTopView on each page selection and read by other screens through
	 * getLastSelectedDate. It is null until a page has been selected.
	 */
	private static Calendar s_last_selected_date = null;
	/**
	 * Time of this screen's last onResume, or 0 before the first one. MonthViewActivity's
	 * timestamp is compared against it.
	 */
	private static long s_last_enter_milliseconds = 0 ;

	private ViewPager m_days_pager = null;
	private DaysPagerAdapter m_pager_adapter = null;

	TextView m_top_date = null;
	Button 	 m_top_reset_to_today = null;
	Button   m_top_prev_month = null;
	Button   m_top_next_month = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The order matters: layout before any view lookup, widgets before listeners, and the
		// adapter before setTodayAsCurrentDate moves the pager.
		setContentView(R.layout.one_day_activity);
		initProgressBar();
		TibetDayPageCenter.initializeTibetMonthDayImage(getResources ());
		init_member_widgets();
		TypeFace.setTibetFontForTextWidgets(this, m_top_reset_to_today);

		initResetTodayButton();
		initDateNavigatorWidget();
		initViewPager();
		
		setTodayAsCurrentDate();
		
	}

	
    public static Calendar getLastSelectedDate() {
	        return s_last_selected_date;
	}    

    public static long getLastEnterViewMilliseconds() {
        return s_last_enter_milliseconds;
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		MainActivity.s_shared_context = this;
		
	  // if MonthView gave the user another Selected Date
		// then we switch to the Calendar page as current user seleted date
		// else we keep current position
		
		long last_enter_month_view =  MonthViewActivity.getLastEnterViewMilliseconds(); 
		// Example: if the month view was last entered at 5000 ms and this screen at 3000 ms, the
		// month view is newer, so its selected date wins. On the very first resume this field is
		// still 0, so any earlier month-view visit overrides the today position set in onCreate.
		if( last_enter_month_view >  getLastEnterViewMilliseconds()) {
			Calendar  selected_day_in_month_view = MonthViewActivity.getLastSelectedDate();
			if( null != selected_day_in_month_view) {
				setCurrentDateTo(selected_day_in_month_view);
			}
		}
		
		// The timestamp is updated only after the comparison, so the next resume is measured
		// against this visit.
		s_last_enter_milliseconds = System.currentTimeMillis();
	}
	

	private void initViewPager() {
		m_days_pager.setOnKeyListener(new View.OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false consumes no key, so key handling stays with the pager's
				// defaults.
				return false;
			}
			});
		
		
		m_pager_adapter =  new DaysPagerAdapter(this);
		m_days_pager.setAdapter(m_pager_adapter);

		m_days_pager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Every page change, from swiping, the buttons or setCurrentItem, goes through
				// here. The top date and the last selected date therefore follow the pager.
				Calendar date = Constants.getCalendarFor(position);
				updateTopView(date);
				Log.d("TCalendar", String.format("DayViewActivity:OnPageChangeListener: position: %d, date: %s", 
						position,
						getYearMonthString_try_use_one_digit(date)));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}});
			
	} 
    private void init_member_widgets() {
        m_days_pager = (ViewPager)findViewById(R.id.dayViewPager);
		    
		m_top_date = (TextView) findViewById(R.id.gregorian_top_date_in_tibet);
		m_top_reset_to_today = (Button) findViewById(R.id.btn_reset_to_today);
		m_top_prev_month = (Button) findViewById(R.id.btn_pre_month);
		m_top_next_month  = (Button) findViewById(R.id.btn_next_month);
    }
    private void initResetTodayButton() {
		m_top_reset_to_today.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setTodayAsCurrentDate();
			}});
    } // end of initResetTodayButton

    private void initDateNavigatorWidget() {
    	
    	m_top_date.setOnClickListener(new TopDate_OnClickListener());
    	
		m_top_prev_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToPrevDay();
			}});
		m_top_next_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToNextDay();
			}});
    	
    }

    private void moveToNextDay() {
		int curr = m_days_pager.getCurrentItem();
		// The index is clamped to the last page. At index TOTAL_DAYS_FOR_PAGER - 1, a press leaves
		// the pager where it is.
		curr = Math.min(Constants.TOTAL_DAYS_FOR_PAGER - 1, curr + 1);
		m_days_pager.setCurrentItem(curr);
	}

	private void moveToPrevDay() {
		// The index is clamped at 0, so a press on the first page does nothing.
		int curr = Math.max(0, m_days_pager.getCurrentItem() - 1);
		m_days_pager.setCurrentItem(curr);
	}

    public void updateTopView(Calendar date) {
    	
 		String text = getYearMonthString_try_use_one_digit(date);
 		m_top_date.setText(text);
 		// It also tells MonthViewActivity that another day was chosen, so its playback can stop,
 		// before recording the date.
 		MonthViewActivity.stopPlayWhenSelectAnotherDay( date ) ;
 		
 		// update Last Selected date.
 		s_last_selected_date = date;
 		
 	} // end of updateTopView()

 	private void setTodayAsCurrentDate() {
 		
 		Calendar today = Calendar.getInstance();
 		setCurrentDateTo(today) ;
 	}

	private void setCurrentDateTo(Calendar day) {
		// Jumps by page index rather than by date. The page listener then updates the top view
		// from that index.
		int day_pos = Constants.getDayPagePositionFor(day);
		m_days_pager.setCurrentItem(day_pos);
		
	}
	public static String getYearMonthString_try_use_one_digit( Calendar calendar) {
		// The pattern drops leading zeros, so month 3 and day 5 print as 3 and 5, not 03 and 05. A
		// new formatter is built on each call.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
		return dateFormat.format(calendar.getTime());
	}
	
	public static String getYearMonthString_always_use_2_digits( Calendar calendar) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(calendar.getTime());
	}

	public static String getYearMonthString(Date date) {
		// The Date is converted through a Calendar in the default time zone and locale.
		Calendar c = Calendar.getInstance(); 
		c.setTime(date); 
		return getYearMonthString_try_use_one_digit(c) ;
	}

	class TopDate_OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			final DatePickerDialog.OnDateSetListener onDateSetCallBack = new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker dp, int year, int month_0_based, int dayOfMonth) {
					// Only year, month and day are replaced, so the current time of day stays in
					// the Calendar. DatePicker months are 0-based, matching Calendar.MONTH.
					Calendar date = Calendar.getInstance();
					date.set(Calendar.YEAR, year);
					date.set(Calendar.MONTH, month_0_based);
					date.set(Calendar.DAY_OF_MONTH, dayOfMonth);

					setCurrentDateTo(date);
				}};
				
				// The picker starts on the date of the current page, counted from Constants' first
				// day. Example: at page index 10 it opens ten days after that first day.
				Calendar date = Constants.getFirstDayCalendar();
				int day_pos = m_days_pager.getCurrentItem();
				date.add(Calendar.DAY_OF_MONTH, day_pos);
				
				CustomerDatePickerDialogYearMonthDay dlg = 
						new CustomerDatePickerDialogYearMonthDay(DayViewActivity.this,
								onDateSetCallBack, 
								date.get(Calendar.YEAR),
								date.get(Calendar.MONTH), 
								date.get(Calendar.DAY_OF_MONTH));
				dlg.show();
		}
		
	}
}
