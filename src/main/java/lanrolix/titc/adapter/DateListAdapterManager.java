/*
 * Caches one DateListAdapter per month position across ViewPager pages. The synchronized
 * getAdapter creates an adapter on the first request for a position; after that it points the
 * cached adapter at the caller's context and rebuilds its month grid.
 */
package lanrolix.titc.adapter;

import android.content.Context;

import java.util.Hashtable;

public final class DateListAdapterManager
{
	/**
	 * Entries are never removed, so an adapter stays in the cache after its page is destroyed.
	 */
	private Hashtable<Integer, DateListAdapter> m_position_2_DateListAdapter = null;
    
    public  DateListAdapterManager( int max_adapters ) {
    	m_position_2_DateListAdapter = new Hashtable<Integer, DateListAdapter>( max_adapters );
    }
    public synchronized DateListAdapter getAdapter( Context context, int month_position ) {
    	
    	if ( !m_position_2_DateListAdapter.containsKey(month_position) ) {
			DateListAdapter date_list_adapter = new DateListAdapter( context, month_position );
			m_position_2_DateListAdapter.put( month_position, date_list_adapter );
			
			return date_list_adapter;
		} else {
			DateListAdapter date_list_adapter = m_position_2_DateListAdapter.get(month_position);
			// Pointing the cached adapter at the new context lets it serve another host; setMonth
			// then rebuilds the grid and reads the current first-day-of-week preference.
			date_list_adapter.setContext( context );
			date_list_adapter.setMonth( month_position );
			
			return date_list_adapter;
		}
	}
	
}//class DateListAdapterManager
