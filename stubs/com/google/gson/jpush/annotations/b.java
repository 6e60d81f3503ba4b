// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. Names the adapter class of a field (JsonAdapter).
package com.google.gson.jpush.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface b {

	Class<?> a();
}
