// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. Writes a field with the adapter of its value's runtime type where that is the better one
// (TypeAdapterRuntimeTypeWrapper).
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class y<T> extends al<T> {

	private final Gson a;
	private final al<T> b;
	private final Type c;

	y(Gson context, al<T> delegate, Type type) {
		this.a = context;
		this.b = delegate;
		this.c = type;
	}

	@Override
	public T a(com.google.gson.jpush.b.a reader) {
		return b.a(reader);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void a(com.google.gson.jpush.b.d writer, T value) throws IOException {
		al chosen = b;
		if (value != null && (c == Object.class || c instanceof TypeVariable || c instanceof Class) && value.getClass() != c) {
			al runtime = a.a(com.google.gson.jpush.a.a.a(value.getClass()));
			if (!(runtime instanceof s) || b instanceof s) {
				chosen = runtime;
			}
		}
		chosen.a(writer, value);
	}
}
