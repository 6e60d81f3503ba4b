// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. The factory of u, the java.sql.Date adapter.
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.am;
import com.google.gson.jpush.Gson;

final class v implements am {

	@SuppressWarnings("unchecked")
	@Override
	public <T> al<T> a(Gson context, com.google.gson.jpush.a.a<T> type) {
		return type.a() == java.sql.Date.class ? (al<T>) (al<?>) new u() : null;
	}
}
