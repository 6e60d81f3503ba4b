package com.google.gson.jpush.internal.a;

import java.io.IOException;
import java.lang.reflect.Field;

final class r extends t {
  final com.google.gson.jpush.al<?> a;
  final com.google.gson.jpush.k b;
  final Field c;
  final com.google.gson.jpush.a.a d;
  final boolean e;
  
  final q f;
  
  r(q outer, String name, boolean serialize, boolean deserialize
      , com.google.gson.jpush.k context, Field field, com.google.gson.jpush.a.a typeToken, boolean isPrimitive) {
    super(name, serialize, deserialize);
    this.f = outer;
    
    this.b = context;
    this.c = field;
    this.d = typeToken;
    this.e = isPrimitive;
    
    com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
    com.google.gson.jpush.al<?> mayBeTypeAdapter = null;
    if(null != annotation) {
      mayBeTypeAdapter = com.google.gson.jpush.internal.a.g.a(outer.a_3, context, typeToken, annotation);
    }
    if(null == mayBeTypeAdapter) {
      mayBeTypeAdapter = context.a(typeToken);
    }
    this.a = mayBeTypeAdapter;
  }
  
  @Override void a(com.google.gson.jpush.b.a reader, Object value) throws IllegalAccessException {
    Object fieldValue = this.a.a(reader);
    if (fieldValue != null || !this.e) {
      this.c.set(value, fieldValue);
    }
  }
  
  @SuppressWarnings({ "rawtypes", "unchecked" })
  @Override void a(com.google.gson.jpush.b.d writer, Object value) throws IOException, IllegalAccessException {
    Object fieldValue = this.c.get(value);
    y contextAwareAdatper =  new y(this.b, this.a, this.d.b());
    contextAwareAdatper.a(writer, fieldValue);
  }
  
  @Override  public boolean a(Object value) throws IllegalAccessException {
    if(!h) {   return false; }
    Object fieldValue = this.c.get(value); 
    return fieldValue != value; // a field that refers back to its own owner is skipped
  }
}
