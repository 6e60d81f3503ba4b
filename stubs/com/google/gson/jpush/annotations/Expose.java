// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. Marks a field that a Gson built with GsonBuilder.a() reads and writes.
package com.google.gson.jpush.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Expose {
}
