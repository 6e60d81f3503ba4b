/*
 * Shows a pageable month calendar in which each pager page is one month, counted from the
 * calendar's first day, with a year-month title, two rows of weekday headers and a detail line for
 * the selected day. The page-change listener is the hub: it turns a page position into a year and
 * month, stores them in mCurrentYear and mCurrentMonth_0_based, retitles the view and refreshes
 * the detail text. The arrow buttons, reset button and date picker only move the pager. Days
 * picked in the adapter arrive through OnSelectedDayChanged, are looked up for their Tibetan date
 * and holidays, and set the audio file the speaker button downloads and plays. Static fields keep
 * the last selected day and entry time, which onResume compares with the day view's to follow a
 * day chosen there.
 */
package lanrolix.titc.activity;

import android.app.DatePickerDialog;
import android.content.res.ColorStateList;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lanrolix.titc.adapter.CalendarPagerAdapter;
import lanrolix.titc.common.CalendarDbHelper;
import lanrolix.titc.common.ChildViewEvent;
import lanrolix.titc.common.Constants;
import lanrolix.titc.common.DownloadManager;
import lanrolix.titc.common.MyMediaPlayer;
import lanrolix.titc.common.TibetCalendarDetail;
import lanrolix.titc.common.TypeFace;
import lanrolix.titc.dialog.CustomerDatePickerDialog;

public class MonthViewActivity extends  BaseActivity implements ChildViewEvent
{
	/**
	 * Set to the newest instance in onCreate; being static, it outlives that instance.
	 */
	public static MonthViewActivity s_last_month_view_activity = null;
	
	/**
	 * Loaded from resources in onCreate and placed between the Tibetan month and the Tibetan day
	 * number in the detail text.
	 */
	private static String s_tibet_month_day_fixed_text = null;
	/**
	 * A clone of the last day passed to setHolidayText, shared by all instances; onResume uses it
	 * to redraw the detail text.
	 */
	private static Calendar s_last_selected_day = null;
	/**
	 * Wall-clock time of the last onResume; compared with the day view's matching time to decide
	 * which view was entered more recently.
	 */
	private static long s_last_enter_milliseconds = 0L;
    
    private ViewPager mMonthViewPager = null;

    private  TextView mTextViewYearMonth = null;
    
    private  Button  m_btn_pre_month = null;
    
    private  Button m_btn_next_month = null;
    
    private  Button m_btn_reset_to_current_month = null;
    
    private TextView m_week_header_han_1st_day = null;
    
    private TextView m_week_header_han_2nd_day = null;
    
    private TextView m_week_header_han_3rd_day = null;
    
    private TextView m_week_header_han_4th_day = null;
    
    private TextView m_week_header_han_5th_day = null;
    
    private TextView m_week_header_han_6th_day = null;
    
    private TextView m_week_header_han_7th_day = null;

    private TextView m_week_header_tibet_1st_day = null;
    
    private TextView m_week_header_tibet_2nd_day = null;
    
    private TextView m_week_header_tibet_3rd_day = null;
    
    private TextView m_week_header_tibet_4th_day = null;
    
    private TextView m_week_header_tibet_5th_day = null;
    
    private TextView m_week_header_tibet_6th_day = null;
    
    private TextView m_week_header_tibet_7th_day = null;

    private ImageView m_center_speaker = null;
    
    private ColorStateList m_han_header_layout_color = null;
    
    private ColorStateList m_tibet_header_layout_color = null;
    
    /**
     * Holds Calendar.SUNDAY (1) or Calendar.MONDAY (2); setFirstDayOfWeek rejects every other
     * value and leaves this unchanged.
     */
    private int  m_first_day_of_week = Calendar.SUNDAY;
    // mCurrentMonth_0_based: 0 ~ 11, 0 means JAN, 1 means FEB, ..., 11 means DEC.
    // display[month+1]
    private int mCurrentMonth_0_based;
    
    /**
     * Year of the month shown, kept in step with the pager by setYearMonthTo and by the clamping
     * in getValidItemWithinRange.
     */
    private int mCurrentYear;
    
    private CalendarPagerAdapter m_pager_adapter = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Read before any day text is built, because setHolidayText reads this static value.
		s_tibet_month_day_fixed_text = getResources().getString(R.string.tibet_mday);
		
		setContentView(R.layout.month_day_activity);
		initProgressBar();
		
		// Published before the widgets are set up, so static readers can see this instance even
		// while onCreate is still running.
		s_last_month_view_activity = this;
		
		init_member_widgets();

		// get run-time setting
		read_preference();

		// The stored setting is kept aside and the field is forced to Sunday, so that
		// setFirstDayOfWeek sees a change when the setting is Monday. The adapter does not exist
		// yet, so that call only sets the headers and the field.
		int first_day_of_week_from_setting = m_first_day_of_week;
		
		// set a reverse value(Sunday), then reset back to its real value(for saving time to update)
		m_first_day_of_week = Calendar.SUNDAY;
		
		setFirstDayOfWeek(first_day_of_week_from_setting);
		
		// These widgets keep their default font; the Han weekday headers, the title and the arrow
		// buttons are excluded from the Tibetan font.
		View[] except_list = {
				mTextViewYearMonth,
				
				m_btn_pre_month,
				m_btn_next_month,
				
				m_week_header_han_1st_day,
				m_week_header_han_2nd_day,
				m_week_header_han_3rd_day,
				m_week_header_han_4th_day,
				m_week_header_han_5th_day,
				m_week_header_han_6th_day,
				m_week_header_han_7th_day
		};
		
		TypeFace.setTibetFontForTextWidgets(this, except_list);
        
		// The pager is built after the headers are set, and the navigator after the pager, because
		// its listeners read mMonthViewPager.
		initViewPager();
		setMonthNavigator();
		// tile the top layout's background
		View month_day_layout_top = findViewById(R.id.month_day_layout_top);
		fixBackgroundRepeat(month_day_layout_top);
		
		initSpeakerButton();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		MainActivity.s_shared_context = this;
		
        long last_enter_day_view = DayViewActivity.getLastEnterViewMilliseconds();
		
		// Acts only when the day view was entered after this view was last shown, which means a
		// day may have been picked there.
		if(last_enter_day_view > getLastEnterViewMilliseconds())
		{
			Calendar selected_day_in_day_view = DayViewActivity.getLastSelectedDate();
			
			if(selected_day_in_day_view != null)
			{
				// Moves the pager to the day's month first, so getCurrentItem below returns that
				// month's page and the selection is stored on the right page.
				setMonthViewTo(selected_day_in_day_view.get(Calendar.YEAR), selected_day_in_day_view.get(Calendar.MONTH));
				int month_pos = mMonthViewPager.getCurrentItem();
				
				m_pager_adapter.setCurrentSelectedDay(month_pos, selected_day_in_day_view);
			}
		}
		
		// MUST update 's_last_enter_milliseconds after DayViewActivity.getLastEnterViewMilliseconds()
		s_last_enter_milliseconds = System.currentTimeMillis();
		
		if(s_last_selected_day != null)
		{
			// Redraws the detail line, because another view may have changed the selection or the
			// audio state while this one was hidden.
			setHolidayText(s_last_selected_day);
		}
	}
	
	/**
	 * The click handler runs against whatever tag setHolidayText last stored, so each new
	 * selection changes the file that gets fetched.
	 */
	private void initSpeakerButton()
	{
		m_center_speaker.setOnClickListener
		(
			new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					// the tag holds the audio file name of the selected day, set in setHolidayText
					String oggFileName = (String) v.getTag();
					// downloadManager, progressBar and myMediaPlayer are inherited, since they are
					// not declared here; the progress bar is attached before each download.
					downloadManager.setProgressBar(progressBar);
					downloadManager.download("http://audio.example:9501/" + oggFileName, oggFileName,
						new DownloadManager.DownloadCallBack()
						{
							public void callBack(String fileName, int status)
							{
								// Plays the file only when the callback reports status 1; any
								// other status is ignored without a message.
								if(status == 1)
								{
									myMediaPlayer.play(fileName);
								}
							}
						});
				}
			}
		);
	}
	
	/**
	 * The fields are named by column position but looked up by weekday id; setFirstDayOfWeek
	 * rewrites their texts, so the ids only fix which column each field is.
	 */
	private void init_member_widgets()
	{
		m_btn_pre_month = (Button)findViewById(R.id.btn_pre_month);
		m_btn_next_month = (Button)findViewById(R.id.btn_next_month);
		m_btn_reset_to_current_month = (Button)findViewById(R.id.btn_reset_to_current_month);
		
		mTextViewYearMonth = (TextView)findViewById(R.id.gregorian_top_date);
		
		// Headers are searched inside the week title container, so same-named ids elsewhere in the
		// layout are not matched.
		View week_day_header_container = findViewById(R.id.weekTitle);
		
        m_week_header_han_1st_day = (TextView)week_day_header_container.findViewById(R.id.han_textView_Sunday);
        m_week_header_han_2nd_day = (TextView)week_day_header_container.findViewById(R.id.han_textView_Monday);
        m_week_header_han_3rd_day = (TextView)week_day_header_container.findViewById(R.id.han_textView_Tuesday);
        m_week_header_han_4th_day = (TextView)week_day_header_container.findViewById(R.id.han_textView_Wednesday);
        m_week_header_han_5th_day = (TextView)week_day_header_container.findViewById(R.id.han_textView_Thursday);
        m_week_header_han_6th_day = (TextView)week_day_header_container.findViewById(R.id.han_textView_Friday);
        m_week_header_han_7th_day = (TextView)week_day_header_container.findViewById(R.id.han_textView_Saturday);

        m_week_header_tibet_1st_day = (TextView)week_day_header_container.findViewById(R.id.textView_Sunday);
        m_week_header_tibet_2nd_day = (TextView)week_day_header_container.findViewById(R.id.textView_Monday);
        m_week_header_tibet_3rd_day = (TextView)week_day_header_container.findViewById(R.id.textView_Tuesday);
        m_week_header_tibet_4th_day = (TextView)week_day_header_container.findViewById(R.id.textView_Wednesday);
        m_week_header_tibet_5th_day = (TextView)week_day_header_container.findViewById(R.id.textView_Thursday);
        m_week_header_tibet_6th_day = (TextView)week_day_header_container.findViewById(R.id.textView_Friday);
        m_week_header_tibet_7th_day = (TextView)week_day_header_container.findViewById(R.id.textView_Saturday);
        
        m_center_speaker = (ImageView)findViewById(R.id.tibet_luck_speaker);
		
	}
	
	private void read_preference()
	{
		// Falls back to Sunday when the key has never been saved.
		m_first_day_of_week = MainActivity.s_shared_preference.getInt("first_day_of_week", Calendar.SUNDAY);
		Log.d("TCalendar", String.format("MonthViewActivity.read_preference first_day_of_week: %d(Sunday=1, Monday=2...)", m_first_day_of_week));
	}

	/**
	 * Rewrites both header rows for a week starting on Sunday or Monday and paints the weekend
	 * columns, then redraws the pages only if the value really changed.
	 */
	public void setFirstDayOfWeek(int firstDayOfWeek)
	{
    	int weekend_title_color = getResources().getColor(R.color.weekend_header_text_color);
    	
    	// the 2nd header is never a weekend: its colour is the layout's
    	if(m_han_header_layout_color == null)
    	{
    		m_han_header_layout_color = m_week_header_han_2nd_day.getTextColors();
    		m_tibet_header_layout_color = m_week_header_tibet_2nd_day.getTextColors();
    	}
    	// Columns 1, 6 and 7 are the only ones that can be weekend columns in either order, so
    	// they are reset before the new weekend is painted; other values skip this and the header
    	// texts stay as they are.
    	if(firstDayOfWeek == Calendar.SUNDAY || firstDayOfWeek == Calendar.MONDAY)
    	{
    		for(TextView header : new TextView[] {m_week_header_han_1st_day, m_week_header_han_6th_day, m_week_header_han_7th_day})
    			header.setTextColor(m_han_header_layout_color);
    		for(TextView header : new TextView[] {m_week_header_tibet_1st_day, m_week_header_tibet_6th_day, m_week_header_tibet_7th_day})
    			header.setTextColor(m_tibet_header_layout_color);
    	}
    	
		// Sunday first puts the weekend in columns 1 and 7, e.g. Sun Mon Tue Wed Thu Fri Sat.
		if(firstDayOfWeek == Calendar.SUNDAY)
		{
	        m_week_header_han_1st_day.setText(R.string.han_sunday_text);
	        m_week_header_han_2nd_day.setText(R.string.han_monday_text);
	        
	        m_week_header_han_1st_day.setTextColor(weekend_title_color);
	        
	        m_week_header_han_3rd_day.setText(R.string.han_tuesday_text);
	        m_week_header_han_4th_day.setText(R.string.han_wednesday_text);
	        m_week_header_han_5th_day.setText(R.string.han_thursday_text);
	        m_week_header_han_6th_day.setText(R.string.han_friday_text);
	        m_week_header_han_7th_day.setText(R.string.han_saturday_text);
	        m_week_header_han_7th_day.setTextColor(weekend_title_color);

	        m_week_header_tibet_1st_day.setText(R.string.sunday_text);
	        m_week_header_tibet_2nd_day.setText(R.string.monday_text);
	        m_week_header_tibet_1st_day.setTextColor(weekend_title_color);
	        
	        m_week_header_tibet_3rd_day.setText(R.string.tuesday_text);
	        m_week_header_tibet_4th_day.setText(R.string.wednesday_text);
	        m_week_header_tibet_5th_day.setText(R.string.thursday_text);
	        m_week_header_tibet_6th_day.setText(R.string.friday_text);
	        m_week_header_tibet_7th_day.setText(R.string.saturday_text);
	        m_week_header_tibet_7th_day.setTextColor(weekend_title_color);
		}
		else if(firstDayOfWeek == Calendar.MONDAY)
		{
	        m_week_header_han_1st_day.setText(R.string.han_monday_text);
	        m_week_header_han_2nd_day.setText(R.string.han_tuesday_text);
	        m_week_header_han_3rd_day.setText(R.string.han_wednesday_text);
	        m_week_header_han_4th_day.setText(R.string.han_thursday_text);
	        m_week_header_han_5th_day.setText(R.string.han_friday_text);
	        m_week_header_han_6th_day.setText(R.string.han_saturday_text);
	        m_week_header_han_7th_day.setText(R.string.han_sunday_text);
	        m_week_header_han_6th_day.setTextColor(weekend_title_color);
	        m_week_header_han_7th_day.setTextColor(weekend_title_color);
	        
	        m_week_header_tibet_1st_day.setText(R.string.monday_text);
	        m_week_header_tibet_2nd_day.setText(R.string.tuesday_text);
	        m_week_header_tibet_3rd_day.setText(R.string.wednesday_text);
	        m_week_header_tibet_4th_day.setText(R.string.thursday_text);
	        m_week_header_tibet_5th_day.setText(R.string.friday_text);
	        m_week_header_tibet_6th_day.setText(R.string.saturday_text);
	        m_week_header_tibet_7th_day.setText(R.string.sunday_text);
	        m_week_header_tibet_6th_day.setTextColor(weekend_title_color);
	        m_week_header_tibet_7th_day.setTextColor(weekend_title_color);
		}
		else
		{
			Log.e("TCalendar", String.format("MonthViewActivity.setFirstDayOfWeek: firstDayOfWeek = %d, neither Sunday(1) nor Monday(2)", firstDayOfWeek));
			return;
		}
		
		// The adapter is told to redraw only for a real change; repeating the current value just
		// rewrites the headers.
		if(m_first_day_of_week != firstDayOfWeek)
		{
			m_first_day_of_week = firstDayOfWeek;
			
			if(m_pager_adapter != null)
			{
				m_pager_adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Called from outside when the calendar data changes; it does nothing before initViewPager has
	 * created the adapter.
	 */
	public void notifyCalendarDataChanged()
	{
		if(m_pager_adapter != null)
		{
			m_pager_adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Keeps the luck audio playing only while the selection stays on the day whose file is
	 * playing; otherwise it stops the audio, and it does nothing when nothing is playing.
	 */
	public static void stopPlayWhenSelectAnotherDay(Calendar current_selected_day)
	{
		if(MyMediaPlayer.isPlayingAudio())
		{
			String playing_file = MyMediaPlayer.getDateForWhichAudioIsPlaying();
			
			// The expected name is built in the same "luck_" + date + ".ogg" form as the tag in
			// setHolidayText, so playback continues only if the two names match.
			if(!("luck_" + DayViewActivity.getYearMonthString_always_use_2_digits(current_selected_day) + ".ogg").equals(playing_file))
			{
				MyMediaPlayer.stopPlayLuckAudio();
			}
		}
	}
	/**
	 * Builds the detail line for day c and sets the speaker's audio name. The text starts as the
	 * plain date and becomes the Tibetan date plus any holidays when the database has a row for
	 * that day.
	 */
	private void setHolidayText(Calendar c)
	{
		// Cloned, so later changes by the caller to c do not change the stored selection.
		s_last_selected_day = (Calendar) c.clone();
		
		TextView monthDay_detail = (TextView)findViewById(R.id.monthDay_detail);
		
		int zero_based_month = c.get(Calendar.MONTH);
		// The helper takes a 1-based month, so March (Calendar.MONTH 2) is passed as 3.
		TibetCalendarDetail detail = CalendarDbHelper.getTibetInfoBy(c.get(Calendar.YEAR), zero_based_month + 1, c.get(Calendar.DAY_OF_MONTH));
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String detailed_day_text = dateFormat.format(c.getTime());
		
		// For 7 March 2015 the date text is "2015-03-07" and the tag becomes
		// "luck_2015-03-07.ogg".
		final String fileName = "luck_" + detailed_day_text + ".ogg";
		m_center_speaker.setTag(fileName);
		
		// Runs before visibility is decided, so old audio stops even for a day with no database
		// row.
		stopPlayWhenSelectAnotherDay(c);
		
		if(detail != null)
		{
			m_center_speaker.setVisibility(View.VISIBLE);
			
			// With no holidays the result is one line: Tibetan year, month, the fixed day text and
			// the day number; each non-empty holiday adds one more line.
			detailed_day_text = String.format("%s %s %s%s", detail.tibet_year, detail.tibet_month, s_tibet_month_day_fixed_text, detail.tibet_mday);
			
			if(detail.national_holiday.length() > 0)
			{
				detailed_day_text += String.format("\n%s", detail.national_holiday);
			}
			
			if(detail.tibet_holiday.length() > 0)
			{
				detailed_day_text += String.format("\n%s", detail.tibet_holiday);
			}
		}
		else
		{
			// Hidden but still taking up space, so the layout does not move; the text stays as the
			// yyyy-MM-dd date.
			m_center_speaker.setVisibility(View.INVISIBLE);
		}
		
		Log.d("TCalendar", String.format("MonthViewActivity: set holiday text(%s) for %s.", detailed_day_text, DayViewActivity.getYearMonthString_try_use_one_digit(c)));
		
		monthDay_detail.setText(detailed_day_text);
	}
	
	/**
	 * Only a BitmapDrawable background is changed to tile in both directions; null or other
	 * drawable types are left as they are.
	 */
	public static void fixBackgroundRepeat(View view) 
	{
	    Drawable bg = view.getBackground();

	    if(bg != null) 
	    {
	        if(bg instanceof BitmapDrawable) 
	        {
	            BitmapDrawable bmp = (BitmapDrawable) bg;
	            // Drawables loaded from the same resource share state, so mutating first keeps the
	            // tile mode from spreading to other views that use this bitmap.
	            bmp.mutate(); // make sure that we aren't sharing state anymore
	            bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	        }
	    }
	}
	
    /**
     * Binds the month-changing controls; each one only moves the pager, and the page-change
     * listener updates the title and fields.
     */
    private void setMonthNavigator()
    {
        m_btn_next_month.setOnClickListener(new android.view.View.OnClickListener() 
        {
            public void onClick(View arg0) 
            {
            	int curItem = mMonthViewPager.getCurrentItem();
            	// Moves one page forward; the pager itself keeps the index within its page count.
            	curItem++;
            	
            	mMonthViewPager.setCurrentItem(curItem);
            }
        });
        
        m_btn_pre_month.setOnClickListener(new android.view.View.OnClickListener() 
        {
            public void onClick(View arg0) 
            {
            	int curItem = mMonthViewPager.getCurrentItem();
            	curItem--;

            	mMonthViewPager.setCurrentItem(curItem);
            }
        });
        
        m_btn_reset_to_current_month.setOnClickListener(new android.view.View.OnClickListener() 
        {
            public void onClick(View arg0) 
            {
            	// The year, month and title are also set directly from the initial position, so
            	// they are right even if the pager was already on that page.
            	mMonthViewPager.setCurrentItem(Constants.INIT_MONTH_POSITION_FOR_PAGER);	
            	setCurrentYearMonth();
            }
        });
        
        View gregorian_top_date = findViewById(R.id.gregorian_top_date);
        
        gregorian_top_date.setOnClickListener
        (
                new View.OnClickListener() 
                {
                    public void onClick(View v) 
                    {
                		// Only the year and month picked are used; the day is ignored.
                		DatePickerDialog.OnDateSetListener onDateSetCallBack =
                			new DatePickerDialog.OnDateSetListener()
                			{
                        		public void onDateSet(DatePicker dp, int year, int month_0_based, int dayOfMonth)
                        		{
                        			setMonthViewTo(year, month_0_based);
                        		}        				
                			};
                			
                		// Opens on the month shown, with day 1 preselected.
                		DatePickerDialog dlg = new CustomerDatePickerDialog(MonthViewActivity.this, 
                				                                             onDateSetCallBack, mCurrentYear, 
                				                                             mCurrentMonth_0_based, 1);
                		
                		dlg.show();
                    }
                }
        );
	}
    
    /**
     * Moves the pager by the month difference from the shown month rather than computing an
     * absolute page, so it depends on mCurrentYear and mCurrentMonth_0_based matching the current
     * page.
     */
    private void setMonthViewTo(int year, int month_0_based)
    {
    	int monthDelta = getMonthDelta(mCurrentYear, mCurrentMonth_0_based, year, month_0_based);
    	int curItem = mMonthViewPager.getCurrentItem();
    	
    	curItem += monthDelta;
    	// Out-of-range targets are pinned to the first or last page, e.g. a raw position of -3
    	// becomes 0.
    	int validItem = getValidItemWithinRange(curItem);
    	
    	Log.d("TCalendar", 
    			String.format("MonthViewActivity: TOP-Date clicked: date set to %d-%d, month pos: %d=>%d", year, month_0_based + 1, curItem, validItem));

    	mMonthViewPager.setCurrentItem(validItem);
    }
    
    /**
     * Clamps a raw page number to the pager's range. When it clamps, it also sets the year and
     * month fields to the start or stop edge; in range, it changes no field.
     */
    private int getValidItemWithinRange(int rawMonthPagerItem)
    {
    	// pager position 0 is 2001-JAN, position 239 is 2020-DEC
    	int valid_item_within_range = rawMonthPagerItem;
    	
    	if(rawMonthPagerItem < 0)
    	{
    		mCurrentYear = Constants.START_YEAR;
    		mCurrentMonth_0_based = Calendar.JANUARY;
    		valid_item_within_range = 0;
    	}
    	else if(rawMonthPagerItem >= Constants.TOTAL_MONTHS_FOR_PAGER)
    	{
    		mCurrentYear = Constants.STOP_YEAR;
    		mCurrentMonth_0_based = Calendar.DECEMBER;
    		valid_item_within_range = Constants.TOTAL_MONTHS_FOR_PAGER - 1;
    	}
    	
    	return valid_item_within_range;
    }
    
    // set Top Date[year/month] to the month of the pager's initial position
    private void setCurrentYearMonth()
    {        
        // Page 0 is the month of the first-day calendar, so adding the initial position in months
        // gives that page's month.
        Calendar c = Constants.getFirstDayCalendar();
        c.add(Calendar.MONTH, Constants.INIT_MONTH_POSITION_FOR_PAGER);
        setYearMonthTo(c);
    }
    
    // return formated the year/month string
    private String setYearMonthTo(Calendar c)
    {        
        mCurrentYear = c.get(Calendar.YEAR);
        mCurrentMonth_0_based = c.get(Calendar.MONTH);
        
        return setYearMonthTitleTo(c);
    }
    
    // set Top Date[year/month] title to c, return the title
    private String setYearMonthTitleTo(Calendar c)
    {
        String strMonth = getYearMonthString(c);
        
        mTextViewYearMonth.setText(strMonth);
        
        return strMonth;
    }
    
    /**
     * Whole years count 12 months each; e.g. from 2015 month 2 (March) to 2016 month 0 (January)
     * gives 1*12 + (0-2) = 10.
     */
    private int getMonthDelta(int from_year, int from_month, int to_year, int to_month)
    {
    	return (to_year - from_year) * 12 + (to_month - from_month);
    }
    
    private String getYearMonthString(Calendar calendar)
    {
        // The title pattern comes from resources, so its layout can differ between locales.
        String year_month_format_template = getResources().getString(R.string.year_month_format_template);
        
        SimpleDateFormat dateFormat = new SimpleDateFormat(year_month_format_template);
        return dateFormat.format(calendar.getTime());
    }
    
    private void initViewPager()
    {
    	mMonthViewPager = (ViewPager)findViewById(R.id.MonthViewPager);
    	
    	// Returns false for every key, so key events go on to the pager's normal handling.
    	mMonthViewPager.setOnKeyListener
    	(
	    	new View.OnKeyListener()
	    	{
		    	@Override
		    	public boolean onKey(View v, int keyCode, KeyEvent event) 
		    	{
		    		return false;
		    	}
	    	}
    	);
    	
    	// The activity is passed to the adapter, which reaches it as a ChildViewEvent through
    	// OnSelectedDayChanged.
    	m_pager_adapter = new CalendarPagerAdapter(this);
    	mMonthViewPager.setAdapter(m_pager_adapter);

    	mMonthViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
    	{    
	    	//change active item while the pager scrolled as follows
	    	@Override
	    	public void onPageSelected(int position)
	    	{
	        	// Page p shows the month p months after the first-day calendar; e.g. if that is
	        	// January 2001, page 14 is March 2002.
	        	Calendar c = Constants.getFirstDayCalendar();
	        	c.add(Calendar.MONTH, position);
	        		    	
	        	String monthStr = setYearMonthTo(c);
	        	
	        	// Each page remembers its own selected day, so paging back and forth shows the
	        	// detail for that page's selection.
	        	Date selected_day = m_pager_adapter.getCurrentSelectedDay(position);
	        	String extra_msg = "";
	        	
	        	if(selected_day != null)
	        	{
	        		Calendar c_selected_day = Calendar.getInstance();
	        		c_selected_day.setTime(selected_day);
	        		setHolidayText(c_selected_day);	        		
	        	}
	        	else
	        	{
	        		extra_msg = ". Failed to get selected day(skip set holiday detail).";	        		
	        	}
	        	
	        	Log.d("TCalendar", String.format("MonthViewActivity:OnPageChangeListener: position: %d, month: %s%s", position, monthStr, extra_msg));
	    	}
	    	
	    	@Override
	    	public void onPageScrolled(int arg0, float arg1, int arg2) 
	    	{
	    	}

	    	@Override
	    	public void onPageScrollStateChanged(int arg0) 
	    	{
	    	}
    	});
    	
    	Log.d("TCalendar", "MonthViewActivity: initViewPager setCurrentItem:"+Constants.INIT_MONTH_POSITION_FOR_PAGER);
    	
    	// The listener is attached before this initial position is set.
    	mMonthViewPager.setCurrentItem(Constants.INIT_MONTH_POSITION_FOR_PAGER);
    }

    /**
     * Returns the shared selection itself, not a copy, so callers that change it also change what
     * this view stores.
     */
    static public Calendar getLastSelectedDate()
    {
    	return s_last_selected_day;
    }
    
    static public long getLastEnterViewMilliseconds()
    {
    	return s_last_enter_milliseconds;
    }
    
	/**
	 * Called when a day is tapped on a page; the detail line changes only if the page reporting it
	 * is the month being shown.
	 */
	@Override
	public void OnSelectedDayChanged(Calendar c, int active_year, int active_0_based_month) 
	{
		if(is_current_month(active_year, active_0_based_month))
		{
			setHolidayText(c);
		}
		else
		{
			Log.d("TCalendar", 
					String.format("MonthViewActivity: skip set holiday text for %s because out-of-range of current month(%d-%d)'s 6*7 days view", 
							      DayViewActivity.getYearMonthString_try_use_one_digit(c),
							      mCurrentYear,
							      mCurrentMonth_0_based + 1));
		}
	}
	
	/**
	 * Both year and month must match; the same month in another year does not count.
	 */
	private boolean is_current_month(int active_year, int active_0_based_month)
	{
		return (active_0_based_month == mCurrentMonth_0_based && active_year == mCurrentYear);
	}
}
