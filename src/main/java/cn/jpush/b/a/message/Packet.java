/*
 * Holds one protocol packet (type, version, id, optional name, body header and a type-specific
 * payload) and converts it to and from the protobuf ProtoPacket message. Parsing from bytes reads
 * the head, keeps the body header, and lets the type number choose which payload field of the body
 * to keep. toProto runs the same mapping in reverse, so the set of supported types must stay the
 * same in both switches: 1 to 16, 18, 19, 23 and 31 to 36. Other classes in the package read and
 * replace the fields directly, for example swapping in a rebuilt payload before the packet is
 * forwarded.
 */
package cn.jpush.b.a.message;

import cn.jpush.client.core.util.ProtocolLogger;
import cn.jpush.proto.packets.BodyHeader;
import cn.jpush.proto.packets.PacketBody;
import cn.jpush.proto.packets.PacketBodyBuilder;
import cn.jpush.proto.packets.PacketHead;
import cn.jpush.proto.packets.PacketHeadBuilder;
import cn.jpush.proto.packets.ProtoPacket;
import cn.jpush.proto.packets.ProtoPacketBuilder;
import cn.jpush.proto.packets.Type10Payload;
import cn.jpush.proto.packets.Type11Payload;
import cn.jpush.proto.packets.Type12Payload;
import cn.jpush.proto.packets.Type13Payload;
import cn.jpush.proto.packets.Type14Payload;
import cn.jpush.proto.packets.Type15Payload;
import cn.jpush.proto.packets.Type16Payload;
import cn.jpush.proto.packets.Type18Payload;
import cn.jpush.proto.packets.Type19Payload;
import cn.jpush.proto.packets.Type1Payload;
import cn.jpush.proto.packets.Type23Payload;
import cn.jpush.proto.packets.Type2Payload;
import cn.jpush.proto.packets.Type31Payload;
import cn.jpush.proto.packets.Type32Payload;
import cn.jpush.proto.packets.Type33Payload;
import cn.jpush.proto.packets.Type34Payload;
import cn.jpush.proto.packets.Type35Payload;
import cn.jpush.proto.packets.Type36Payload;
import cn.jpush.proto.packets.Type3Payload;
import cn.jpush.proto.packets.Type4Payload;
import cn.jpush.proto.packets.Type5Payload;
import cn.jpush.proto.packets.Type6Payload;
import cn.jpush.proto.packets.Type7Payload;
import cn.jpush.proto.packets.Type8Payload;
import cn.jpush.proto.packets.Type9Payload;
import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.InvalidProtocolBufferException;

public final class Packet
{
  private static final String[] STRINGS = new String[10];
  /**
   * Body header taken from a parsed packet; toProto writes it back only when it is not null.
   */
  BodyHeader header;
  /**
   * A value below zero means no index, and toString then also leaves out the tag.
   */
  int index = -1;
  String name;
  /**
   * Its runtime class must match the type number, because toProto casts it to the payload class
   * for that type.
   */
  Object payload;
  String tag;
  int type;
  int version;
  long id;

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
    STRINGS[9] = decode("");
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
        key = 73;
        break;
      case 1:
        key = 54;
        break;
      case 2:
        key = 1;
        break;
      case 3:
        key = 76;
        break;
      default:
        key = 40;
      }
      chars[pos] = (char)(chars[pos] ^ key);
      pos++;
    }
    return new String(chars).intern();
  }

  /**
   * Outgoing packets always start at version 1 and with no body header.
   */
  public Packet(int type, int kind, long id, String name, Object payload)
  {
    this.type = type;
    this.version = 1;
    this.id = id;
    this.name = name;
    this.payload = payload;
  }

  /**
   * Parsing failures surface as InvalidProtocolBufferException from parseFrom, so no partly built
   * packet is returned.
   */
  public Packet(byte[] data)
    throws InvalidProtocolBufferException
  {
    ProtoPacket proto = ProtoPacket.parseFrom(data);
    PacketHead head = proto.getHead();
    PacketBody body = proto.getBody();
    this.type = head.getType();
    this.version = head.getVersion();
    this.id = head.getId();
    // The name is set only when the head has one; otherwise it stays null.
    if (head.getName() != null)
      this.name = head.getName().b();
    this.header = body.getHeader();
    // Each supported type returns from inside its own case except 36, which leaves the switch and
    // is handled by the assignment after it.
    switch (this.type)
    {
    // Unsupported types, such as 17 or 20, keep a null payload and only print a message, so the
    // caller still gets a packet with head fields and body header.
    default:
      this.payload = null;
      String str = STRINGS[8] + this.type;
      System.out.println(STRINGS[9] + str);
      return;
    case 1:
      this.payload = body.getType1Payload();
      return;
    case 2:
      this.payload = body.getType2Payload();
      return;
    case 3:
      this.payload = body.getType3Payload();
      return;
    case 4:
      this.payload = body.getType4Payload();
      return;
    case 5:
      this.payload = body.getType5Payload();
      return;
    case 6:
      this.payload = body.getType6Payload();
      return;
    case 7:
      this.payload = body.getType7Payload();
      return;
    case 8:
      this.payload = body.getType8Payload();
      return;
    case 9:
      this.payload = body.getType9Payload();
      return;
    case 10:
      this.payload = body.getType10Payload();
      return;
    case 11:
      this.payload = body.getType11Payload();
      return;
    case 12:
      this.payload = body.getType12Payload();
      return;
    case 13:
      this.payload = body.getType13Payload();
      return;
    case 14:
      this.payload = body.getType14Payload();
      return;
    case 15:
      this.payload = body.getType15Payload();
      return;
    case 16:
      this.payload = body.getType16Payload();
      return;
    case 18:
      this.payload = body.getType18Payload();
      return;
    case 19:
      this.payload = body.getType19Payload();
      return;
    case 23:
      this.payload = body.getType23Payload();
      return;
    case 31:
      this.payload = body.getType31Payload();
      return;
    case 32:
      this.payload = body.getType32Payload();
      return;
    case 33:
      this.payload = body.getType33Payload();
      return;
    case 34:
      this.payload = body.getType34Payload();
      return;
    case 35:
      this.payload = body.getType35Payload();
      return;
    case 36:
    }
    this.payload = body.getType36Payload();
  }

  public final ProtoPacket toProto()
  {
    PacketHeadBuilder headBuilder = PacketHead.newBuilder().setType(this.type).setVersion(this.version).setId(this.id);
    // A blank name such as "  " is treated as absent and no name field is written; a non-blank
    // name is written untrimmed.
    if ((this.name != null) && (!"".equalsIgnoreCase(this.name.trim())))
      headBuilder.setName(ByteString.copyFromUtf8(this.name));
    ProtoPacketBuilder packetBuilder = ProtoPacket.newBuilder().setHead(headBuilder.build());
    PacketBodyBuilder bodyBuilder = PacketBody.newBuilder();
    if (this.header != null)
      bodyBuilder.setHeader(this.header);
    // With a null payload the body carries at most the body header.
    if (this.payload != null)
    {
      // A payload whose class does not match the type fails with a ClassCastException at the cast.
      switch (this.type)
      {
      case 1:
        bodyBuilder.setType1Payload((Type1Payload)this.payload);
        break;
      case 2:
        bodyBuilder.setType2Payload((Type2Payload)this.payload);
        break;
      case 3:
        bodyBuilder.setType3Payload((Type3Payload)this.payload);
        break;
      case 4:
        bodyBuilder.setType4Payload((Type4Payload)this.payload);
        break;
      case 5:
        bodyBuilder.setType5Payload((Type5Payload)this.payload);
        break;
      case 6:
        bodyBuilder.setType6Payload((Type6Payload)this.payload);
        break;
      case 7:
        bodyBuilder.setType7Payload((Type7Payload)this.payload);
        break;
      case 8:
        bodyBuilder.setType8Payload((Type8Payload)this.payload);
        break;
      case 9:
        bodyBuilder.setType9Payload((Type9Payload)this.payload);
        break;
      case 10:
        bodyBuilder.setType10Payload((Type10Payload)this.payload);
        break;
      case 11:
        bodyBuilder.setType11Payload((Type11Payload)this.payload);
        break;
      case 12:
        bodyBuilder.setType12Payload((Type12Payload)this.payload);
        break;
      case 13:
        bodyBuilder.setType13Payload((Type13Payload)this.payload);
        break;
      case 14:
        bodyBuilder.setType14Payload((Type14Payload)this.payload);
        break;
      case 15:
        bodyBuilder.setType15Payload((Type15Payload)this.payload);
        break;
      case 16:
        bodyBuilder.setType16Payload((Type16Payload)this.payload);
        break;
      case 18:
        bodyBuilder.setType18Payload((Type18Payload)this.payload);
        break;
      case 19:
        bodyBuilder.setType19Payload((Type19Payload)this.payload);
        break;
      case 23:
        bodyBuilder.setType23Payload((Type23Payload)this.payload);
        break;
      case 31:
        bodyBuilder.setType31Payload((Type31Payload)this.payload);
        break;
      case 32:
        bodyBuilder.setType32Payload((Type32Payload)this.payload);
        break;
      case 33:
        bodyBuilder.setType33Payload((Type33Payload)this.payload);
        break;
      case 34:
        bodyBuilder.setType34Payload((Type34Payload)this.payload);
        break;
      case 35:
        bodyBuilder.setType35Payload((Type35Payload)this.payload);
        break;
      case 36:
        bodyBuilder.setType36Payload((Type36Payload)this.payload);
        break;
      // For an unsupported type with a non-null payload, for example type 17, an error is logged
      // and the packet is still built, with the head and body header but no payload.
      default:
        ProtocolLogger.error(STRINGS[0] + this.type);
      }
    }
    // The body is attached last, after the header and payload choices above.
    return packetBuilder.setBody(bodyBuilder.build()).build();
  }

  public final int getType()
  {
    return this.type;
  }

  @Override
  public final String toString()
  {
    // Index and tag appear only when index is zero or more, and the tag only when it is also not
    // null; with index -1 neither appears even if a tag is set.
    return STRINGS[1] + this.type + STRINGS[2] + this.version + STRINGS[4] + this.id + STRINGS[7] + this.name
        + (this.index >= 0 ? STRINGS[6] + this.index : "")
        + ((this.index >= 0) && (this.tag != null) ? STRINGS[5] + this.tag : "")
        + (this.payload == null ? "" : STRINGS[3] + this.payload.toString());
  }
}
