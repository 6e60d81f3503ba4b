// Stand-in for the push SDK's base action (no registry serves the SDK): a header and a body whose
// base part is the answer's code and message.
package cn.jpush.b.a.action;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public abstract class BaseAction {

	private static final int BODY_CAPACITY = 8192;

	protected ActionHeader header;
	protected ByteBuffer body;
	protected int code;
	protected String message;
	protected Context context;

	protected BaseAction(int version, int command, long requestId, long userId, int code, String message) {
		this(new ActionHeader(version, command, requestId, userId), ByteBuffer.allocate(BODY_CAPACITY));
		this.code = code;
		this.message = message;
	}

	protected BaseAction(ActionHeader header, ByteBuffer body) {
		this.header = header;
		this.body = body;
	}

	public ActionHeader getHeader() {
		return header;
	}

	// the body written so far
	public byte[] getBody() {
		return Arrays.copyOf(body.array(), body.position());
	}

	public void writeBody() {
		body.putShort((short) code);
		byte[] text = (message == null ? "" : message).getBytes(StandardCharsets.UTF_8);
		body.putShort((short) text.length);
		body.put(text);
	}

	public void readBody() {
		code = body.getShort();
		byte[] text = new byte[body.getShort()];
		body.get(text);
		message = new String(text, StandardCharsets.UTF_8);
	}

	protected void writeInt(int value) {
		body.putInt(value);
	}

	@Override
	public String toString() {
		return header + " code=" + code + " message=" + message;
	}
}
