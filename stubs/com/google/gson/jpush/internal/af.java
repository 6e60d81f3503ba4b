// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. Primitive types (Primitives).
package com.google.gson.jpush.internal;

import java.lang.reflect.Type;

public final class af {

	public static boolean a(Type type) {
		return com.google.gson.internal.Primitives.isPrimitive(type);
	}
}
