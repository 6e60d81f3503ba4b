/*
 * Adds nothing to DatePickerDialog; the constructor passes the context, callback and start date
 * straight through, and monthOfYear counts from 0.
 */
package lanrolix.titc.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Date picker of the delete-by-dates page.
 */
public class MyDatePickerDialog extends DatePickerDialog {

	public MyDatePickerDialog(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}
}
