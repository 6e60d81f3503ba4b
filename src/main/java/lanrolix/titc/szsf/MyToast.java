/*
 * Shows a long-duration toast 30 pixels above the bottom of the screen, using the app's toast
 * layout with the message set on its ZangTextView, so the text is drawn in that view's font.
 */
package lanrolix.titc.szsf;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import lanrolix.titc.activity.R;

public class MyToast {
	public static void show(Context c,String text){
		// The context must be an Activity because its layout inflater is used; any other Context
		// fails this cast with ClassCastException.
		Activity activity=(Activity)c;
		View toastRoot = activity.getLayoutInflater().inflate(R.layout.layout_toast, null);  
		ZangTextView message = (ZangTextView)toastRoot.findViewById(R.id.toast_message);
		message.setText(text);
		Toast toastStart = new Toast(c);
		toastStart.setGravity(Gravity.BOTTOM, 0, 30);
		toastStart.setDuration(Toast.LENGTH_LONG);
		toastStart.setView(toastRoot);
		toastStart.show();
	}
}
