// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. The SDK's name for k.
package com.google.gson.jpush;

public final class Gson extends k {

	Gson(boolean exposeOnly) {
		super(exposeOnly);
	}
}
