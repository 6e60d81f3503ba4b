/*
 * A protocol action that carries one int after the fields its BaseAction parent handles. The first
 * constructor builds an outgoing action whose value starts at 0, and the second rebuilds an
 * incoming one from a header and buffer. writeBody and readBody keep the same order, parent fields
 * first and then this int, and toString puts the value ahead of the parent's text.
 */
package cn.jpush.b.a.action;

import java.nio.ByteBuffer;

import cn.jpush.android.util.ActionCounter;
import cn.jpush.client.core.util.ProtocolLogger;

public final class CountedAction extends BaseAction
{
  private static final String[] STRINGS = new String[4];
  int value;

  static
  {
    STRINGS[0] = decode("");
    STRINGS[1] = decode("");
    STRINGS[2] = decode("");
    STRINGS[3] = decode("");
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
        key = 107;
        break;
      case 1:
        key = 43;
        break;
      case 2:
        key = 98;
        break;
      case 3:
        key = 66;
        break;
      default:
        key = 119;
      }
      chars[pos] = (char)(chars[pos] ^ key);
      pos++;
    }
    return new String(chars).intern();
  }

  public CountedAction(long firstId, long secondId, int number, String text, int option)
  {
    super(2, 10, firstId, secondId, 0, null);
    this.value = 0;
  }

  public CountedAction(ActionHeader header, ByteBuffer buffer)
  {
    super(header, buffer);
  }

  @Override
  public final void writeBody()
  {
    super.writeBody();
    // Written after the parent's body, so anything reading this body must take the parent's fields
    // before this int.
    writeInt(this.value);
  }

  @Override
  public final void readBody()
  {
    super.readBody();
    // A positive code from the parent's body is treated as a failure: a warning with the code and
    // message is logged, and value keeps what it held, 0 for an action built from a buffer.
    if (this.code > 0)
    {
      ProtocolLogger.warn(STRINGS[3] + this.code + STRINGS[2] + this.message);
      return;
    }
    // Only reached when the code is zero or negative; the count is taken with this action and its
    // context.
    this.value = ActionCounter.count(this.context, this);
  }

  @Override
  public final String toString()
  {
    return STRINGS[0] + this.value + STRINGS[1] + super.toString();
  }
}
