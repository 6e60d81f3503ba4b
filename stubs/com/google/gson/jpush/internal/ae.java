// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. Makes an instance of a type (ObjectConstructor).
package com.google.gson.jpush.internal;

public interface ae<T> {

	T a();
}
