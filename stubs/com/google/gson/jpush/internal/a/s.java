// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. The reflective adapter (ReflectiveTypeAdapterFactory.Adapter): an object from and to the JSON
// of its bound fields.
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.af;
import com.google.gson.jpush.internal.ae;

import java.io.IOException;
import java.util.Map;

public final class s<T> extends com.google.gson.jpush.al<T> {

	private final ae<T> a;
	private final Map<String, t> b;

	s(ae<T> constructor, Map<String, t> boundFields, byte unused) {
		this.a = constructor;
		this.b = boundFields;
	}

	@Override
	public T a(com.google.gson.jpush.b.a reader) {
		if (reader.f() == com.google.gson.jpush.b.c.i) {
			reader.j();
			return null;
		}
		T instance = a.a();
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				t field = b.get(reader.nextName());
				if (field == null || !field.i) {
					reader.skipValue();
				} else {
					field.a(reader, instance);
				}
			}
			reader.endObject();
		} catch (IllegalStateException e) {
			throw new af(e);
		} catch (IOException e) {
			throw new af(e);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
		return instance;
	}

	@Override
	public void a(com.google.gson.jpush.b.d writer, T value) throws IOException {
		if (value == null) {
			writer.nullValue();
			return;
		}
		writer.beginObject();
		try {
			for (t field : b.values()) {
				if (field.a(value)) {
					writer.name(field.g);
					field.a(writer, value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
		writer.endObject();
	}
}
