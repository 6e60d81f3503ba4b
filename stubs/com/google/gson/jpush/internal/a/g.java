// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. The adapter that a field's @b (JsonAdapter) names.
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.am;
import com.google.gson.jpush.Gson;

final class g {

	static al<?> a(com.google.gson.jpush.internal.f constructors, Gson context, com.google.gson.jpush.a.a<?> type,
			com.google.gson.jpush.annotations.b annotation) {
		Object adapter = constructors.a(com.google.gson.jpush.a.a.a(annotation.a())).a();
		if (adapter instanceof al) {
			return (al<?>) adapter;
		}
		if (adapter instanceof am) {
			return ((am) adapter).a(context, type);
		}
		throw new IllegalArgumentException("@JsonAdapter value must be a TypeAdapter or a TypeAdapterFactory: " + annotation.a());
	}
}
