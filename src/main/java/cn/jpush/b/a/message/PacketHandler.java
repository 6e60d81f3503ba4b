/*
 * Dispatches one incoming packet by its type number and then passes the raw bytes on. Type 1 sets
 * the login state from the body header code, and type 2 records a logout. Types 13 and 14 get
 * their payloads rebuilt and are posted to the given Handler as messages 7501 and 7502, each
 * wrapped in a PacketAction carrying the request id. Whatever the type, the raw bytes go to
 * RawPacketUtil.handleRaw, unless the packet was null and handling stopped early.
 */
package cn.jpush.b.a.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.SessionState;
import cn.jpush.android.helpers.SessionHelper;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.RawPacketUtil;
import cn.jpush.b.a.action.BaseAction;
import cn.jpush.client.core.action.IncomingPacketAction;
import cn.jpush.client.core.action.PacketAction;
import cn.jpush.proto.packets.BodyHeader;
import cn.jpush.proto.packets.Type13Payload;
import cn.jpush.proto.packets.Type14Entry;
import cn.jpush.proto.packets.Type14Payload;
import cn.jpush.proto.packets.Type14PayloadBuilder;

public final class PacketHandler
{
  private static final String[] STRINGS = new String[9];

  static
  {
    STRINGS[0] = decode("");
    STRINGS[1] = decode("");
    STRINGS[2] = decode("");
    STRINGS[3] = decode("");
    STRINGS[4] = decode("");
    STRINGS[5] = decode("");
    STRINGS[6] = decode("");
    STRINGS[7] = decode("");
    STRINGS[8] = decode("");
  }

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
        key = 40;
        break;
      case 1:
        key = 79;
        break;
      case 2:
        key = 92;
        break;
      case 3:
        key = 26;
        break;
      default:
        key = 8;
      }
      chars[pos] = (char)(chars[pos] ^ key);
      pos++;
    }
    return new String(chars).intern();
  }

  public static void handle(Context context, Handler handler, BaseAction action, byte[] data)
  {
    // The action must be an IncomingPacketAction; any other BaseAction fails here with a
    // ClassCastException.
    IncomingPacketAction incoming = (IncomingPacketAction)action;
    Packet packet = incoming.getPacket();
    if (packet == null)
    {
      Logger.error();
      // Returning here skips the raw-packet handling at the end as well.
      return;
    }
    int type = packet.type;
    // The request id from the action's header becomes the id of any PacketAction forwarded below.
    long id = incoming.getHeader().getRequestId();
    Logger.logDebug(STRINGS[0], STRINGS[6] + type + STRINGS[4] + id);
    switch (type)
    {
    case 1:
    {
      BodyHeader header = packet.header;
      // A missing header counts the same as a non-zero code: the session is marked as not logged
      // in and afterLogin is not run.
      if ((header != null) && (header.getCode() == 0))
      {
        Logger.debug();
        SessionState.setLoggedIn(true);
        // Run after the flag is set, so afterLogin already sees the logged-in state.
        SessionState.afterLogin();
        break;
      }
      Logger.debug();
      SessionState.setLoggedIn(false);
      break;
    }
    case 2:
      if (packet.header.getCode() == 0)
      {
        Logger.debug();
        SessionState.setLoggedIn(false);
        SessionHelper.onLoggedOut(context);
        break;
      }
      Logger.error();
      break;
    case 13:
    {
      Type13Payload payload = (Type13Payload)packet.payload;
      new StringBuilder(STRINGS[2]).append(id).append(STRINGS[1]).append(payload.getFirst());
      Logger.debug();
      // The copy is built from only these four fields and replaces the packet's payload before it
      // is posted.
      Type13Payload rebuilt = Type13Payload.newBuilder().setFirst(payload.getFirst()).setSecond(payload.getSecond()).setThird(payload.getThird()).setFourth(payload.getFourth()).build();
      packet.payload = rebuilt;
      // sendToTarget queues the message, so the handler processes it later on its own thread, not
      // inside this call.
      Message.obtain(handler, 7501, new PacketAction(id, packet)).sendToTarget();
      break;
    }
    case 14:
      handleType14(handler, id, packet);
      break;
    default:
      break;
    }
    // Reached for every type, including those the switch ignores, so each packet's raw bytes are
    // handled after any dispatch above.
    RawPacketUtil.handleRaw(context, STRINGS[5], STRINGS[3], data);
  }

  private static void handleType14(Handler handler, long id, Packet packet)
  {
    new StringBuilder(STRINGS[7]).append(id);
    Logger.debug();
    Type14Payload payload = (Type14Payload)packet.payload;
    Type14PayloadBuilder builder = Type14Payload.newBuilder();
    // Entries are copied in their original order, each rebuilt from its four fields, so the new
    // payload has the same number of entries.
    for (Type14Entry entry : payload.getEntries())
    {
      new StringBuilder(STRINGS[8]).append(entry.getThird());
      Logger.verbose();
      builder.addEntry(Type14Entry.newBuilder().setThird(entry.getThird()).setFourth(entry.getFourth()).setFirst(entry.getFirst()).setSecond(entry.getSecond()).build());
    }
    packet.payload = builder.build();
    // The packet now holds the rebuilt payload, and the handler receives it as message 7502.
    Message.obtain(handler, 7502, new PacketAction(id, packet)).sendToTarget();
  }
}
