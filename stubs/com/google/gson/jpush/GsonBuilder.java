// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library.
package com.google.gson.jpush;

public final class GsonBuilder {

	private boolean exposeOnly = false;

	// only the fields marked @Expose
	public GsonBuilder a() {
		exposeOnly = true;
		return this;
	}

	// builds the Gson
	public Gson b() {
		return new Gson(exposeOnly);
	}
}
