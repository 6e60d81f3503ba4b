package com.google.gson.jpush.internal.a;

import java.io.IOException;
import java.lang.reflect.Field;

final class r extends t {
  final com.google.gson.jpush.al<?> typeAdapter;
  final com.google.gson.jpush.Gson context;
  final Field field;
  final com.google.gson.jpush.a.a fieldType;
  final boolean isPrimitive;
  
  final q outer;
  
  r(q outer, String name, boolean serialize, boolean deserialize
      , com.google.gson.jpush.Gson context, Field field, com.google.gson.jpush.a.a typeToken, boolean isPrimitive) {
    super(name, serialize, deserialize);
    this.outer = outer;
    
    this.context = context;
    this.field = field;
    this.fieldType = typeToken;
    this.isPrimitive = isPrimitive;
    
    com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
    com.google.gson.jpush.al<?> mayBeTypeAdapter = null;
    if(null != annotation) {
      mayBeTypeAdapter = com.google.gson.jpush.internal.a.g.a(outer.constructorConstructor, context, typeToken, annotation);
    }
    if(null == mayBeTypeAdapter) {
      mayBeTypeAdapter = context.a(typeToken);
    }
    this.typeAdapter = mayBeTypeAdapter;
  }
  
  @Override void a(com.google.gson.jpush.b.a reader, Object value) throws IllegalAccessException {
    Object fieldValue = this.typeAdapter.a(reader);
    if (fieldValue != null || !this.isPrimitive) {
      this.field.set(value, fieldValue);
    }
  }
  
  @SuppressWarnings({ "rawtypes", "unchecked" })
  @Override void a(com.google.gson.jpush.b.d writer, Object value) throws IOException, IllegalAccessException {
    Object fieldValue = this.field.get(value);
    y contextAwareAdapter =  new y(this.context, this.typeAdapter, this.fieldType.b());
    contextAwareAdapter.a(writer, fieldValue);
  }
  
  @Override  public boolean a(Object value) throws IllegalAccessException {
    if(!h) {   return false; }
    Object fieldValue = this.field.get(value); 
    return fieldValue != value; // a field that refers back to its own owner is skipped
  }
}
