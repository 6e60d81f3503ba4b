// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. The kinds of JSON token (JsonToken), in the library's order: i is NULL.
package com.google.gson.jpush.b;

public enum c {
	a, b, c, d, e, f, g, h, i, j
}
