// Stand-in for the push SDK's logger (no registry serves the SDK): the SDK's obfuscated name of
// Logger, its letters pointing at Logger's levels.
package cn.jpush.android.util;

public final class ac {

	public static void a() {
		Logger.warn();
	}

	public static void b() {
		Logger.verbose();
	}

	public static void d() {
		Logger.debug();
	}

	public static void e() {
		Logger.error();
	}

	public static void h() {
		Logger.logIgnoredException();
	}
}
