// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. Constructors of the types read (ConstructorConstructor): the no-args constructor.
package com.google.gson.jpush.internal;

import java.lang.reflect.Constructor;

public final class f {

	public <T> ae<T> a(com.google.gson.jpush.a.a<T> type) {
		final Class<? super T> raw = type.a();
		return new ae<T>() {
			@SuppressWarnings("unchecked")
			@Override
			public T a() {
				try {
					Constructor<? super T> constructor = raw.getDeclaredConstructor();
					constructor.setAccessible(true);
					return (T) constructor.newInstance();
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException("Unable to invoke no-args constructor for " + raw, e);
				}
			}
		};
	}
}
