// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. Which fields and classes are left out (Excluder): static, transient and synthetic fields,
// anonymous and local classes, and with Expose-only the fields not marked @Expose.
package com.google.gson.jpush.internal;

import com.google.gson.jpush.annotations.Expose;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class s {

	private final boolean exposeOnly;

	public s(boolean exposeOnly) {
		this.exposeOnly = exposeOnly;
	}

	public boolean a(Class<?> clazz, boolean serialize) {
		return clazz.isAnonymousClass() || clazz.isLocalClass();
	}

	public boolean a(Field field, boolean serialize) {
		int modifiers = field.getModifiers();
		if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
			return true;
		}
		return exposeOnly && field.getAnnotation(Expose.class) == null;
	}
}
