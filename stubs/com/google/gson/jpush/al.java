// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. Reads and writes values of one type (a TypeAdapter).
package com.google.gson.jpush;

import java.io.IOException;

public abstract class al<T> {

	public abstract T a(com.google.gson.jpush.b.a reader);

	public abstract void a(com.google.gson.jpush.b.d writer, T value) throws IOException;
}
