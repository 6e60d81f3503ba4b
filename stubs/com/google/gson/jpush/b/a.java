// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. A JSON reader: the library's JsonReader.
package com.google.gson.jpush.b;

import com.google.gson.jpush.af;

import java.io.IOException;
import java.io.Reader;

public class a extends com.google.gson.stream.JsonReader {

	public a(Reader in) {
		super(in);
	}

	// the next token's kind
	public c f() {
		try {
			return c.values()[peek().ordinal()];
		} catch (IOException e) {
			throw new af(e);
		}
	}

	// the next string
	public String h() {
		try {
			return nextString();
		} catch (IOException e) {
			throw new af(e);
		}
	}

	// the next null
	public void j() {
		try {
			nextNull();
		} catch (IOException e) {
			throw new af(e);
		}
	}
}
