// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. Type resolution ($Gson$Types).
package com.google.gson.jpush.internal;

import java.lang.reflect.Type;

public final class b {

	// toResolve with the type variables of context filled in
	public static Type a(Type context, Class<?> contextRawType, Type toResolve) {
		return com.google.gson.internal.$Gson$Types.resolve(context, contextRawType, toResolve);
	}
}
