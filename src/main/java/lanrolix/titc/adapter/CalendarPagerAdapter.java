/*
 * Supplies a ViewPager with one page per month, each page a ListView whose DateListAdapter comes
 * from the shared manager in MainActivity. A map from page position to the adapter of each live
 * page is filled in instantiateItem and emptied in destroyItem. The selected day can be read or
 * set through that map only for pages that currently exist; for other positions the getter returns
 * null and the setter does nothing.
 */
package lanrolix.titc.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import lanrolix.titc.activity.MainActivity;
import lanrolix.titc.activity.R;
import lanrolix.titc.common.Constants;

/**
 * for a ViewPager control;
 * one page per month, each page a list view of the month's weeks
 */

public class CalendarPagerAdapter extends PagerAdapter {

	/**
	 * Holds only the pages the ViewPager has currently instantiated; the capacity of 200 is just a
	 * sizing hint.
	 */
	private Hashtable<Integer, DateListAdapter> m_pos_2_DateListAdapter = new Hashtable<Integer, DateListAdapter>(200);
	private Context mContext = null;
    
    public  CalendarPagerAdapter(Context context) {
        mContext = context;
    }
    
    @Override
	public int getCount()
    {
		return Constants.TOTAL_MONTHS_FOR_PAGER;
	}
    
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public int getItemPosition(Object objectItem) {
		// POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
		// existing ones.
		return POSITION_NONE;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.d("TCalendar", "CalendarPagerAdapter.destroyItem pos: " + position);
		
		// Dropping the entry keeps getCurrentSelectedDay and setCurrentSelectedDay from reaching a
		// page that is no longer shown.
		m_pos_2_DateListAdapter.remove( position );
		container.removeView( (View)object );//as returned by instantiateItem
 	}
    
    @Override
	public Object instantiateItem(ViewGroup container, int position)
    {
        Log.d("TCalendar", "CalendarPagerAdapter.instantiateItem pos: " + position);
        
    	// Inflated without a parent; the view is attached to the container below.
    	View monthView = LayoutInflater.from(mContext).inflate(R.layout.month_day_list_view, null);
        
        ListView listView_monthDay = (ListView) monthView.findViewById(R.id.listView_monthDay);
        
        // The manager may hand back a cached adapter, which it first points at this context and
        // month again.
        DateListAdapter date_list_adapter = MainActivity.s_date_list_adapter_manager.getAdapter(mContext, position);
        m_pos_2_DateListAdapter.put( position, date_list_adapter );
        listView_monthDay.setAdapter( date_list_adapter );
        
        monthView.setTag(position);
        // isViewFromObject compares by identity, so the object returned must be this same view.
        container.addView(monthView);
        
        return monthView;
    }
    
    // get currently selected gregorian day in some month
    public Date getCurrentSelectedDay( int monthPagerPosition ) {
    	
    	return (m_pos_2_DateListAdapter.containsKey(monthPagerPosition)) ?
    		   m_pos_2_DateListAdapter.get(monthPagerPosition).getCurrentSelectedDay() : null;
    }
    
    // set currently selected gregorian day in some month
    public void setCurrentSelectedDay( int monthPagerPosition, Calendar day ) {
    	
    	if ( m_pos_2_DateListAdapter.containsKey(monthPagerPosition) )
        	m_pos_2_DateListAdapter.get(monthPagerPosition).setCurrentSelectedDay( day );
    }
}//class CalendarPagerAdapter
