/*
 * Base for JSON-described requests: create picks a concrete request class from a type number and
 * fills it from JSON with a shared Gson instance. encode then wraps the packet produced by the
 * subclass's parse in a PacketAction keyed by the session id. Types 13 to 16 and any type outside
 * the listed ones are not accepted by create, which prints a message and returns null, so callers
 * must check for null.
 */
package cn.jpush.b.a.message;

import cn.jpush.client.core.action.PacketAction;
import com.google.gson.jpush.Gson;
import com.google.gson.jpush.GsonBuilder;
import com.google.gson.jpush.annotations.Expose;

public abstract class PacketBase
{
  private static final String errorPrefix = decode("");
  /**
   * One shared, static Gson instance serves every call to create.
   */
  protected static Gson gson = new GsonBuilder().a().b();

  @Expose
  protected long sessionId = 0L;

  @Expose
  protected long timestamp = 0L;

  // Reverses the XOR obfuscation applied to the string table entries.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    int pos = 0;
    while (pos < length)
    {
      int key;
      switch (pos % 5)
      {
      case 0:
        key = 126;
        break;
      case 1:
        key = 80;
        break;
      case 2:
        key = 100;
        break;
      case 3:
        key = 108;
        break;
      default:
        key = 38;
      }
      chars[pos] = (char)(chars[pos] ^ key);
      pos++;
    }
    return new String(chars).intern();
  }

  public static PacketBase create(String json, int type)
  {
    Class targetClass;
    switch (type)
    {
    case 1:
      targetClass = Type1Request.class;
      break;
    case 2:
      targetClass = Type2Request.class;
      break;
    case 3:
      targetClass = Type3Request.class;
      break;
    case 4:
      targetClass = Type4Request.class;
      break;
    case 5:
      targetClass = Type5Request.class;
      break;
    case 6:
      targetClass = Type6Request.class;
      break;
    case 7:
      targetClass = Type7Request.class;
      break;
    case 8:
      targetClass = Type8Request.class;
      break;
    case 9:
      targetClass = Type9Request.class;
      break;
    case 10:
      targetClass = Type10Request.class;
      break;
    case 11:
      targetClass = Type11Request.class;
      break;
    case 12:
      targetClass = Type12Request.class;
      break;
    case 18:
      targetClass = Type18Request.class;
      break;
    case 19:
      targetClass = Type19Request.class;
      break;
    case 23:
      targetClass = Type23Request.class;
      break;
    case 31:
      targetClass = Type31Request.class;
      break;
    case 32:
      targetClass = Type32Request.class;
      break;
    case 33:
      targetClass = Type33Request.class;
      break;
    case 34:
      targetClass = Type34Request.class;
      break;
    case 35:
      targetClass = Type35Request.class;
      break;
    case 36:
      targetClass = Type36Request.class;
      break;
    default:
      System.out.println(errorPrefix + type);
      return null;
    }
    // The cast holds because every class chosen above is expected to extend PacketBase.
    return (PacketBase)gson.fromJson(json, targetClass);
  }

  public final PacketAction encode(String json)
  {
    // parse runs here, at encode time, with the stored timestamp and the given JSON.
    return new PacketAction(this.sessionId, parse(this.timestamp, json));
  }

  /**
   * Package-private, so only classes in this package can supply the packet-building step.
   */
  abstract Packet parse(long timestamp, String json);
}
