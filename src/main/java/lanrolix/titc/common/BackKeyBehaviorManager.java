package lanrolix.titc.common;

import android.content.Context;

/**
 * Tracks back key presses so that a second press made while the toast
 * shown for the first press is still alive can be detected.
 */
public final class BackKeyBehaviorManager {

	// Double clicking on the BACK key, 
	// and both of its triggered events will have their
	// start time less than TOAST DISPLAY LIFE,
	// if TOAST is displayed.
	private static final long TOAST_SHORT_DELAY_MS = 2 * 1000;
	/**
	 * Zero until the first toast is shown, so any check made before that returns false.
	 */
	private static long s_start_time_ms = 0;

	/**
	 * True only when this call comes within two seconds of the last showToastMessage call.
	 */
	public static synchronized boolean isKeyPressedWhenToastStillAlive() {
		final long now_ms = System.currentTimeMillis();
		return now_ms - s_start_time_ms < TOAST_SHORT_DELAY_MS;
	}

	public static synchronized void showToastMessage(Context context, String message) {
		// The time is recorded before the toast is shown so the next check measures from this
		// toast.
		s_start_time_ms = System.currentTimeMillis();
		ToastTextHelper.showToastTextInTibet(context, message);
	}
}
