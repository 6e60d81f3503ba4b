package com.google.gson.jpush.internal.a;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts java.sql.Time to and from strings through one shared SimpleDateFormat built from the
 * pattern z. Both methods are synchronized because that DateFormat is not thread-safe. Reading
 * consumes a c.i token and returns null for it, and it wraps a ParseException in af. Writing a
 * null value passes null to b.
 */
public final class w extends com.google.gson.jpush.al<Time> {
  private static final String z;

  static {
    char[] chars = "".toCharArray();
    int i = 0;
    // each character is XOR-ed with a five-value key
    while (chars.length > i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 80;
          break;
        case 1:
          key = 90;
          break;
        case 2:
          key = 113;
          break;
        case 3:
          key = 21;
          break;
        default:
          key = 100;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    z = new String(chars).intern();
  }

  public static final com.google.gson.jpush.am a = new x();

  private final DateFormat format = new SimpleDateFormat(z);

  @Override public synchronized Time a(com.google.gson.jpush.b.a reader) {
    if (reader.f() == com.google.gson.jpush.b.c.i) {
      reader.j();
      return null;
    }
    
    try {
      Date date = format.parse(reader.h());
      // Only the millisecond value of the parsed Date carries over into the Time.
      return new Time(date.getTime());
    } catch (ParseException e) {
      throw new com.google.gson.jpush.af(e);
    }
  }

  @Override public synchronized void a(com.google.gson.jpush.b.d writer, Time value) throws IOException {
    writer.b(value == null ? null : format.format(value));
  }
}
