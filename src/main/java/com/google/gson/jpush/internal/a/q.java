/*
 * Builds a reflective type adapter for any non-primitive type: a(Gson, token) gets an object
 * constructor from constructorConstructor, collects bound fields keyed by JSON name, and hands
 * both to s. Fields come from the class and then each superclass up to Object. The excluder
 * decides separately whether each field is written and whether it is read. Its JSON names come
 * from annotation c or from fieldNamingPolicy, and a name claimed twice makes the build fail.
 */
package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Type adapter factory that reflects over the fields of a class.
 */
public final class q implements com.google.gson.jpush.am {
  private static final String z;
  final com.google.gson.jpush.internal.f constructorConstructor;
  private final com.google.gson.jpush.j fieldNamingPolicy;
  private final com.google.gson.jpush.internal.s excluder;

  static {
    char[] chars = "".toCharArray();
    int i = 0;
    // each character is XOR-ed with a five-value key
    while (chars.length > i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 56;
          break;
        case 1:
          key = 125;
          break;
        case 2:
          key = 111;
          break;
        case 3:
          key = 51;
          break;
        default:
          key = 25;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    z = new String(chars).intern();
  }

  public q(com.google.gson.jpush.internal.f constructorConstructor,
      com.google.gson.jpush.j namingStrategy, com.google.gson.jpush.internal.s excluder) {
    this.constructorConstructor = constructorConstructor;
    this.fieldNamingPolicy = namingStrategy;
    this.excluder = excluder;
  }

  /**
   * A field is bound for one direction only when the excluder rejects neither its declared type
   * nor the field itself. The caller asks once for writing and once for reading.
   */
  private boolean a(Field f, boolean serialize) {
    return !excluder.a(f.getType(), serialize) && !excluder.a(f, serialize);
  }

  /**
   * With annotation c, the list is a() followed by every entry of b(). Otherwise it holds the
   * single name from fieldNamingPolicy. The first entry is the only one used for writing.
   */
  private List<String> a(Field f) {
    com.google.gson.jpush.annotations.c annotation = f.getAnnotation(com.google.gson.jpush.annotations.c.class);
    LinkedList<String> list = new LinkedList<String>();
    if(null == annotation) {
      list.add(fieldNamingPolicy.a(f));
    } else {
      list.add(annotation.a());
      for(String altName : annotation.b()){
        list.add(altName);
      }
    }
    return list;
  }
  
  @Override public <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.Gson context, com.google.gson.jpush.a.a<T> type) {
    Class<? super T> raw = type.a();

    if (!Object.class.isAssignableFrom(raw)) {
      return null; // it's a primitive!
    }

    com.google.gson.jpush.internal.ae<T> constructor = constructorConstructor.a(type);
    return new s<T>(constructor, a(context, type, raw), (byte) 0);
  }

  /**
   * The LinkedHashMap keeps insertion order, so subclass fields come before superclass fields. An
   * interface yields an empty map.
   */
  private Map<String, t> a(com.google.gson.jpush.Gson context, com.google.gson.jpush.a.a<?> type, Class<?> raw) {
    Map<String, t> result = new LinkedHashMap<String, t>();
    if (raw.isInterface()) {
      return result;
    }

    Type declaredType = type.b();
    com.google.gson.jpush.a.a<?> rawTypeToken = type;
    
    while (raw != Object.class) {
      Field[] fields = raw.getDeclaredFields();
      for (Field field : fields) {
        boolean serialize = a(field, true);
        boolean deserialize = a(field, false);
        if (!serialize && !deserialize) {
          continue;
        }
        field.setAccessible(true);
        // The context is the token of the class currently being walked, which changes at each
        // superclass step, not the original type.
        Type fieldType = com.google.gson.jpush.internal.b.a(rawTypeToken.b(), raw, field.getGenericType());
        List<String> fieldNames = a(field);
        t previous = null;
        for (int i = 0, size = fieldNames.size(); i < size; ++i) {
          String name = fieldNames.get(i);
          if (i != 0)
            serialize = false; // only serialize the default name
          t fieldObj = new r(this, name, serialize, deserialize, context, field, com.google.gson.jpush.a.a.a(fieldType), 
              com.google.gson.jpush.internal.af.a(com.google.gson.jpush.a.a.a(fieldType).a()));
          t replaced = result.put(name, fieldObj);
          // previous keeps only the first entry this field displaced. A clash on any of its names
          // is therefore still reported when its later names are new.
          if (previous == null)
            previous = replaced;
        }
        if (previous != null) {
          throw new IllegalArgumentException(declaredType + z + previous.g);
        }
      }

      // Steps to the superclass, building its token from the generic superclass as seen from the
      // current token, so the next pass resolves field types against it.
      rawTypeToken = com.google.gson.jpush.a.a.a(com.google.gson.jpush.internal.b.a(rawTypeToken.b(), raw, raw.getGenericSuperclass()));
      raw = rawTypeToken.a();
    }

    return result;
  }
}
