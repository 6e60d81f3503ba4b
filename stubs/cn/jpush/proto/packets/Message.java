// Stand-in for the push SDK's protobuf messages (no registry serves the SDK): the base of the
// cn.jpush.proto.packets stand-ins, whose wire form is written and read by protobuf-java's coded
// streams.
package cn.jpush.proto.packets;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;
import com.google.protobuf.jpush.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class Message {

	abstract void writeTo(CodedOutputStream out) throws IOException;

	// reads the field of the tag; false when it is not one of this message's
	abstract boolean readField(int tag, CodedInputStream in) throws IOException;

	public final byte[] toByteArray() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			CodedOutputStream out = CodedOutputStream.newInstance(bytes);
			writeTo(out);
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static <M extends Message> M parse(M message, byte[] data) throws InvalidProtocolBufferException {
		try {
			CodedInputStream in = CodedInputStream.newInstance(data);
			for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
				if (!message.readField(tag, in) && !in.skipField(tag)) {
					throw new InvalidProtocolBufferException("unexpected end-group tag");
				}
			}
			return message;
		} catch (InvalidProtocolBufferException e) {
			throw e;
		} catch (IOException e) {
			throw new InvalidProtocolBufferException(e.getMessage());
		}
	}

	static boolean is(int tag, int field, int wireType) {
		return WireFormat.getTagFieldNumber(tag) == field && WireFormat.getTagWireType(tag) == wireType;
	}

	static void writeMessage(CodedOutputStream out, int field, Message message) throws IOException {
		if (message != null) {
			out.writeByteArray(field, message.toByteArray());
		}
	}
}
