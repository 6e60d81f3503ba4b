/*
 * Supplies a ViewPager with one inflated day page per position, up to the count given by
 * Constants. Each page is built in instantiateItem: the position becomes a Calendar, which a
 * TibetDayPageCenter uses to fill the page, and that helper is stored as the view's tag. The
 * speaker icon gets a click handler that downloads a month audio file and plays it through the
 * owning activity. Later, setPrimaryItem reads the tag back to tell the activity which date is
 * showing, so every page must keep that tag.
 */
package lanrolix.titc.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Calendar;

import lanrolix.titc.activity.DayViewActivity;
import lanrolix.titc.activity.R;
import lanrolix.titc.common.Constants;
import lanrolix.titc.common.DownloadManager;
import lanrolix.titc.common.TypeFace;

public class DaysPagerAdapter extends PagerAdapter {
	
	/**
	 * The view most recently made primary; it is written only in setPrimaryItem.
	 */
	private View m_current_view;	
	DayViewActivity m_owner_day_activity = null;
	
	private Context mContext = null;
	public DaysPagerAdapter (DayViewActivity owner_day_activity) 
	{
		m_owner_day_activity = owner_day_activity;
		mContext = owner_day_activity;
	}

	@Override
	public int getCount() {
		return Constants.TOTAL_DAYS_FOR_PAGER;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so comparing identity is
		// enough.
		return view == object;
	}
	
  // forces the pager to rebuild every page when the data set changes
  @Override
  public int getItemPosition(Object objectItem) {
      return POSITION_NONE;
  }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.d("TCalendar", "DaysPagerAdapter.destroyItem pos: " + position);
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Log.d("TCalendar", "DaysPagerAdapter.instantiateItem pos: " + position);
		
    LayoutInflater inflater = LayoutInflater.from(mContext);
    // Inflated without a parent because the pager attaches the view below with addView.
    View view = inflater.inflate(R.layout.one_day_center_view, null);
    final Calendar day = Constants.getCalendarFor(position);
    TibetDayPageCenter one_day_center = new TibetDayPageCenter(view, day);
    // setPrimaryItem casts this tag back to TibetDayPageCenter to find the page's date, so it must
    // be set before the view is returned.
    view.setTag(one_day_center);
    
    TypeFace.setTibetFontForTextWidgets (m_owner_day_activity, (ViewGroup)view, null);    
    
    // the speaker view carries the name of the month's audio file, e.g. luck_201202.ogg
    final String fileName = "luck_" + DayViewActivity.getYearMonthString_always_use_2_digits(day) + ".ogg";
    ImageView speakerView = (ImageView) view.findViewById(R.id.tibet_luck_speaker);
    
    // The click handler reads the name back from the clicked view's tag instead of closing over
    // the local variable.
    speakerView.setTag (fileName);
    
    speakerView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	String ogg_file_name = (String) v.getTag();
        	
        	 String childUrl = "/" + ogg_file_name;
        	 
        	 // The activity's download manager and progress bar are shared by all pages, so each
        	 // click re-points the progress bar before it starts a download.
        	 m_owner_day_activity.downloadManager.setProgressBar(m_owner_day_activity.progressBar);
        	 m_owner_day_activity.downloadManager.download("http://downloads.example:9501" + childUrl, ogg_file_name, new DownloadManager.DownloadCallBack() {
        	    public void callBack(String filePath, int status) {
        	       // Playback starts only when the callback reports status 1; any other status is
        	       // ignored without a message.
        	       if (status == 1) {
        	    	   m_owner_day_activity.myMediaPlayer.play(filePath);
        	       }
        	    }
        	});
        }
    });
    container.addView(view);
    return view;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
	  m_current_view = (View) object;
	  // This cast only works on views built by instantiateItem above.
	  TibetDayPageCenter one_day_center = (TibetDayPageCenter) m_current_view.getTag();
	 
	  m_owner_day_activity.updateTopView(one_day_center.getDate());
	}
	
}
