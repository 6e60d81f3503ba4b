// Stand-in for the push SDK's action counter (no registry serves the SDK): counts the answered
// actions of each kind in this process.
package cn.jpush.android.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.b.a.action.BaseAction;

public final class ActionCounter {

	private static final Map<String, Integer> counts = new HashMap<String, Integer>();

	// the action's kind counted once more; the new count
	public static synchronized int count(Context context, BaseAction action) {
		String kind = action.getClass().getName();
		int count = (counts.containsKey(kind) ? counts.get(kind) : 0) + 1;
		counts.put(kind, count);
		return count;
	}
}
