// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. A JSON writer: the library's JsonWriter.
package com.google.gson.jpush.b;

import java.io.IOException;
import java.io.Writer;

public class d extends com.google.gson.stream.JsonWriter {

	public d(Writer out) {
		super(out);
	}

	// a string value
	public d b(String value) throws IOException {
		value(value);
		return this;
	}
}
