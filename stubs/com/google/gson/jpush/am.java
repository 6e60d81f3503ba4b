// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. Makes the adapter of a type, or null when the type is not its own (a TypeAdapterFactory).
package com.google.gson.jpush;

public interface am {

	<T> al<T> a(Gson context, com.google.gson.jpush.a.a<T> type);
}
