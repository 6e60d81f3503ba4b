/*
 * Shows a date picker limited to year and month by hiding its day column. The dialog is always
 * opened on day 28, and on the first focus event it hides the day field, relabels the buttons
 * through the helper in CustomerDatePickerDialogYearMonthDay and shows a "year-month" title. To
 * find the day field it first looks up the internal "day" view id by reflection; if that yields
 * nothing, it searches the view tree for a field showing "28".
 */
package lanrolix.titc.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import java.lang.reflect.Field;

/**
 * 只选择年月的日期对话框，日字段被隐藏。
 */
public class CustomerDatePickerDialog extends DatePickerDialog {
	
	private static final int s_max_day_of_month = 28;
	private static final String s_max_day_of_month_str = Integer.toString(s_max_day_of_month);
	/**
	 * Guards the one-time setup, because onWindowFocusChanged fires on every gain and loss of
	 * focus.
	 */
	private Boolean mDayOfMonthHasBeenSetInvisible = false;
	private int mInitYear = 1970;
	private int mInitMonth_0_based = 0;
	
	public CustomerDatePickerDialog(Context context, OnDateSetListener callBack,
            int year, int monthOfYear_0_based, int dayOfMonth){
		// The caller's day is replaced with 28, which exists in every month, so the picker never
		// clamps it. The fallback search also relies on this text to recognize the day field.
		super(context, callBack, year, monthOfYear_0_based, s_max_day_of_month);
		
		mInitYear = year;
		mInitMonth_0_based = monthOfYear_0_based;
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		  if(mDayOfMonthHasBeenSetInvisible == false) {
			  this.setDayOfMonthInvisible();
			  CustomerDatePickerDialogYearMonthDay.set_ok_cancel_button_to_tibet_text(this);
			  // The month is stored 0-based, so one is added: year 1970 with month 0 gives the
			  // title "1970-1".
			  this.setTitle(
					  new StringBuilder(String.valueOf(mInitYear)).append("-").
					  append(mInitMonth_0_based + 1).toString());
			  
			  // or else this method will be called for each occurred hasFocus
			  mDayOfMonthHasBeenSetInvisible = true; 
		  }
	} 
	
	private void setDayOfMonthInvisible() {
	
		View np = null;
		try {
			ViewGroup top_view = (ViewGroup) this.getWindow().getDecorView();
			np = get_NumberPickerView(top_view, Class.forName("com.android.internal.R$id"), "day");
			if(np == null) {
			  // fall back to searching the view tree for the day field
			  np = get_NumberPickerView(top_view);
			}
		} catch (ClassNotFoundException e) {
			// When the internal R class is missing, the tree search is not tried and the day
			// column stays visible.
			Log.e("TCalendar", "class [com.android.internal.R$id] not found!");
		} 
		
		if (np != null) {
			np.setVisibility(View.GONE);
		}else {
			Log.e("TCalendar", "Failed ot find day widget in DatePicker");
		}
	}
	
	private static View get_NumberPickerView(ViewGroup top_view, Class<?> Rclass, String name) {
		int res_id = 0;
		if (Rclass != null) {
			try {
				Field field = Rclass.getField(name);
				if (field != null) {
					res_id = field.getInt(null);
				}
			} catch (Exception e) {
				Log.e("TCalendar", "GET_RESOURCE_BY_NAME: " + e.toString());
			}
		}
		// An id of 0 means the field was missing or unreadable, so no view lookup is made.
		return (res_id == 0) ? null : top_view.findViewById(res_id);
	}
	
	@Deprecated 
	private static View get_NumberPickerView(ViewGroup group) {
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = group.getChildAt(i); 
			if (child instanceof EditText) {
				EditText et = (EditText)child;
				String text = et.getText().toString();
				Log.d("TCalendar", "Found EditText: [" + text + "]");
				
				if (text.equals(s_max_day_of_month_str)) {
				  View parent = (View)child.getParent();
				  return parent.getClass().getSimpleName().equals("NumberPicker") ? parent : null;
				}
			}
			else if (child instanceof ViewGroup) {				
				View v = get_NumberPickerView((ViewGroup)child);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
	
	
	@Override 
	public void onDateChanged (DatePicker view, int year, int month_0_based,
            int day ){ 
		// The super call keeps the base dialog's handling of the change; the title then follows
		// the new pick.
		super.onDateChanged(view, year, month_0_based, day);		
		this.setTitle(
				new StringBuilder(String.valueOf(year)).append("-").
        		append(month_0_based + 1).toString());
	}
}
