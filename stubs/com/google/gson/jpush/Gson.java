// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. The Gson object: the SDK's sql date and time adapters and its
// reflective adapter (q) for the SDK's own classes; the real library's adapters for the rest.
package com.google.gson.jpush;

import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;

public final class Gson {

	private final com.google.gson.Gson library = new com.google.gson.Gson();
	private final am[] factories;

	Gson(boolean exposeOnly) {
		j fieldNames = new j() {
			@Override
			public String a(Field field) {
				return field.getName();
			}
		};
		factories = new am[] { com.google.gson.jpush.internal.a.u.a, com.google.gson.jpush.internal.a.w.a,
				new com.google.gson.jpush.internal.a.q(new com.google.gson.jpush.internal.f(), fieldNames,
						new com.google.gson.jpush.internal.s(exposeOnly)) };
	}

	// primitives, arrays, enums and the JDK's classes: what the reflective adapter does not cover
	private static boolean isLibraryType(Class<?> raw) {
		return raw.isPrimitive() || raw.isArray() || raw.isEnum() || raw.getName().startsWith("java.");
	}

	public <T> al<T> a(com.google.gson.jpush.a.a<T> type) {
		for (am factory : factories) {
			if (factory instanceof com.google.gson.jpush.internal.a.q && isLibraryType(type.a())) {
				continue;
			}
			al<T> adapter = factory.a(this, type);
			if (adapter != null) {
				return adapter;
			}
		}
		@SuppressWarnings("unchecked")
		final TypeAdapter<T> delegate = (TypeAdapter<T>) library.getAdapter(TypeToken.get(type.b()));
		return new al<T>() {
			@Override
			public T a(com.google.gson.jpush.b.a reader) {
				try {
					return delegate.read(reader);
				} catch (IOException e) {
					throw new af(e);
				}
			}

			@Override
			public void a(com.google.gson.jpush.b.d writer, T value) throws IOException {
				delegate.write(writer, value);
			}
		};
	}

	@SuppressWarnings("unchecked")
	public <T> T fromJson(String json, Class<T> classOfT) {
		al<T> adapter = a((com.google.gson.jpush.a.a<T>) com.google.gson.jpush.a.a.a(classOfT));
		return adapter.a(new com.google.gson.jpush.b.a(new StringReader(json)));
	}
}
