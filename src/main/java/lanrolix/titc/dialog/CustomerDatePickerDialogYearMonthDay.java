/*
 * Shows a full year-month-day date picker whose title tracks the current pick. Its OK and Cancel
 * buttons carry texts from the app's string resources, set by a public static helper that
 * CustomerDatePickerDialog also calls.
 */
package lanrolix.titc.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Button;
import android.widget.DatePicker;

import lanrolix.titc.activity.MainActivity;
import lanrolix.titc.activity.R;

public class CustomerDatePickerDialogYearMonthDay extends DatePickerDialog {
	
	private int mInitYear = 1970;
	private int mInitMonthDay = 1;
	private int mInitMonth_0_based = 0;
	
	public CustomerDatePickerDialogYearMonthDay(Context context,
			OnDateSetListener callBack, int year, int monthOfYear_0_based,
			int dayOfMonth) {
		super(context, callBack, year, monthOfYear_0_based, dayOfMonth);

		mInitYear = year;
		mInitMonth_0_based = monthOfYear_0_based;
		mInitMonthDay = dayOfMonth;
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus){ 
	    // Runs on every focus change, so the buttons and title are re-set each time; the title
	    // shows the current pick.
	    set_ok_cancel_button_to_tibet_text(this);
	    this.setTitle(
				new StringBuilder(String.valueOf(getDatePicker().getYear())).append("-").
        		append(getDatePicker().getMonth() + 1).append("-").
				append(getDatePicker().getDayOfMonth()).toString()
				);
	} 

	/**
	 * An AlertDialog's buttons exist only once the dialog has been created, so a null lookup is
	 * logged rather than failing. The texts come from MainActivity.get_string_by_resId.
	 */
	public static void set_ok_cancel_button_to_tibet_text(DatePickerDialog dlg)
	{
		// (1) Change the OK button to Tibetan text 
		Button ok = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
		if(ok != null){
			ok.setText(MainActivity.get_string_by_resId(R.string.ok));

		}else{
			Log.e("TCalendar", "Fail to find the OK button");
		}
		
		// (2) Change the Cancel button to Tibetan text
		Button cancel = dlg.getButton(DialogInterface.BUTTON_NEGATIVE);
		if(cancel != null){
			cancel.setText(MainActivity.get_string_by_resId(R.string.cancel));
		}else{
			Log.e("TCalendar", "Fail to find the OK button");
		}
	}
	
	@Override 
	public void onDateChanged (DatePicker view, int year, int month_0_based,
            int day ){ 
		super.onDateChanged(view, year, month_0_based, day);
		// The month arrives 0-based, so year 1970, month 0 and day 1 give the title "1970-1-1".
		this.setTitle(
				new StringBuilder(String.valueOf(year)).append("-").
        		append(month_0_based + 1).append("-").
				append(day).toString()
				);
	}	
}
