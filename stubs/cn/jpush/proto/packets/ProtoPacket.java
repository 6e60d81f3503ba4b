// Stand-in for the push SDK's wire packet message (no registry serves the SDK): a head and a body,
// both required.
package cn.jpush.proto.packets;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;
import com.google.protobuf.jpush.InvalidProtocolBufferException;

import java.io.IOException;

public final class ProtoPacket extends Message {

	PacketHead head;
	PacketBody body;

	public static ProtoPacketBuilder newBuilder() {
		return new ProtoPacketBuilder();
	}

	public static ProtoPacket parseFrom(byte[] data) throws InvalidProtocolBufferException {
		ProtoPacket packet = parse(new ProtoPacket(), data);
		if (packet.head == null || packet.body == null) {
			throw new InvalidProtocolBufferException("a packet needs its head and its body");
		}
		return packet;
	}

	/**
	 * Null when a packet was built without a head; protobuf-java's generated getter gives the
	 * default instance instead.
	 */
	public PacketHead getHead() {
		return head;
	}

	public PacketBody getBody() {
		return body;
	}

	@Override
	void writeTo(CodedOutputStream out) throws IOException {
		writeMessage(out, 1, head);
		writeMessage(out, 2, body);
	}

	@Override
	boolean readField(int tag, CodedInputStream in) throws IOException {
		if (is(tag, 1, WireFormat.WIRETYPE_LENGTH_DELIMITED)) {
			head = parse(new PacketHead(), in.readByteArray());
		} else if (is(tag, 2, WireFormat.WIRETYPE_LENGTH_DELIMITED)) {
			body = parse(new PacketBody(), in.readByteArray());
		} else {
			return false;
		}
		return true;
	}
}
