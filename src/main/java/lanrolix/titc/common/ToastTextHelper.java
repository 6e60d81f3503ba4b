/*
 * Shows a short toast whose view is the layout_toast layout, with the given text placed in its
 * toast_message field instead of the default toast view.
 */
package lanrolix.titc.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import lanrolix.titc.activity.R;

public class ToastTextHelper {

	// a toast of layout_toast; the context may be an application context
	public static void showToastTextInTibet(Context context, String text) {
		// Inflated without a parent because the toast takes ownership of the view.
		View toastRoot = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
		((TextView) toastRoot.findViewById(R.id.toast_message)).setText(text);
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastRoot);
		toast.show();
	}
}
