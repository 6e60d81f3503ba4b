// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. A type with its raw class (a TypeToken).
package com.google.gson.jpush.a;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class a<T> {

	private final TypeToken<T> token;

	private a(TypeToken<T> token) {
		this.token = token;
	}

	// the raw class
	public final Class<? super T> a() {
		return token.getRawType();
	}

	// the type
	public final Type b() {
		return token.getType();
	}

	@SuppressWarnings("unchecked")
	public static a<?> a(Type type) {
		return new a<Object>((TypeToken<Object>) TypeToken.get(type));
	}
}
