// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. The factory of w, the java.sql.Time adapter.
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.am;
import com.google.gson.jpush.Gson;

final class x implements am {

	@SuppressWarnings("unchecked")
	@Override
	public <T> al<T> a(Gson context, com.google.gson.jpush.a.a<T> type) {
		return type.a() == java.sql.Time.class ? (al<T>) (al<?>) new w() : null;
	}
}
