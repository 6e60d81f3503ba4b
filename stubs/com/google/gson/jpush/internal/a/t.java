// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. A field that the reflective adapter reads and writes (BoundField): its JSON name, and
// whether it is written and read.
package com.google.gson.jpush.internal.a;

import java.io.IOException;

abstract class t {

	final String g;
	final boolean h;
	final boolean i;

	t(String name, boolean serialized, boolean deserialized) {
		this.g = name;
		this.h = serialized;
		this.i = deserialized;
	}

	abstract void a(com.google.gson.jpush.b.a reader, Object value) throws IOException, IllegalAccessException;

	abstract void a(com.google.gson.jpush.b.d writer, Object value) throws IOException, IllegalAccessException;

	public abstract boolean a(Object value) throws IOException, IllegalAccessException;
}
