// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. JSON that does not fit the type (JsonSyntaxException).
package com.google.gson.jpush;

public final class af extends RuntimeException {

	public af(Throwable cause) {
		super(cause);
	}
}
