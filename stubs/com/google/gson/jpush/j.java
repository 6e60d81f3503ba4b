// Stand-in for the push SDK's repackaged gson (no registry serves it): called members only, handing
// on to the real gson library. The JSON name of a field (a FieldNamingStrategy).
package com.google.gson.jpush;

import java.lang.reflect.Field;

public interface j {

	String a(Field field);
}
