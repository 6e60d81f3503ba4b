// Stand-in for the push SDK's packet body message (no registry serves the SDK): a header and the
// payload of the packet's type, payload type N in field 100 + N.
package cn.jpush.proto.packets;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public final class PacketBody extends Message {

	static final int PAYLOAD_FIELD_BASE = 100;

	BodyHeader header;
	final Map<Integer, Message> payloads = new TreeMap<Integer, Message>();

	public static PacketBodyBuilder newBuilder() {
		return new PacketBodyBuilder();
	}

	/**
	 * Each getter here gives null for a header or payload that was neither set nor read, unlike
	 * protobuf-java's generated getters, which give the field type's default instance instead.
	 */
	public BodyHeader getHeader() {
		return header;
	}

	public Type1Payload getType1Payload() {
		return (Type1Payload) payloads.get(1);
	}

	public Type2Payload getType2Payload() {
		return (Type2Payload) payloads.get(2);
	}

	public Type3Payload getType3Payload() {
		return (Type3Payload) payloads.get(3);
	}

	public Type4Payload getType4Payload() {
		return (Type4Payload) payloads.get(4);
	}

	public Type5Payload getType5Payload() {
		return (Type5Payload) payloads.get(5);
	}

	public Type6Payload getType6Payload() {
		return (Type6Payload) payloads.get(6);
	}

	public Type7Payload getType7Payload() {
		return (Type7Payload) payloads.get(7);
	}

	public Type8Payload getType8Payload() {
		return (Type8Payload) payloads.get(8);
	}

	public Type9Payload getType9Payload() {
		return (Type9Payload) payloads.get(9);
	}

	public Type10Payload getType10Payload() {
		return (Type10Payload) payloads.get(10);
	}

	public Type11Payload getType11Payload() {
		return (Type11Payload) payloads.get(11);
	}

	public Type12Payload getType12Payload() {
		return (Type12Payload) payloads.get(12);
	}

	public Type13Payload getType13Payload() {
		return (Type13Payload) payloads.get(13);
	}

	public Type14Payload getType14Payload() {
		return (Type14Payload) payloads.get(14);
	}

	public Type15Payload getType15Payload() {
		return (Type15Payload) payloads.get(15);
	}

	public Type16Payload getType16Payload() {
		return (Type16Payload) payloads.get(16);
	}

	public Type18Payload getType18Payload() {
		return (Type18Payload) payloads.get(18);
	}

	public Type19Payload getType19Payload() {
		return (Type19Payload) payloads.get(19);
	}

	public Type23Payload getType23Payload() {
		return (Type23Payload) payloads.get(23);
	}

	public Type31Payload getType31Payload() {
		return (Type31Payload) payloads.get(31);
	}

	public Type32Payload getType32Payload() {
		return (Type32Payload) payloads.get(32);
	}

	public Type33Payload getType33Payload() {
		return (Type33Payload) payloads.get(33);
	}

	public Type34Payload getType34Payload() {
		return (Type34Payload) payloads.get(34);
	}

	public Type35Payload getType35Payload() {
		return (Type35Payload) payloads.get(35);
	}

	public Type36Payload getType36Payload() {
		return (Type36Payload) payloads.get(36);
	}

	@Override
	void writeTo(CodedOutputStream out) throws IOException {
		writeMessage(out, 1, header);
		for (Map.Entry<Integer, Message> payload : payloads.entrySet()) {
			writeMessage(out, PAYLOAD_FIELD_BASE + payload.getKey(), payload.getValue());
		}
	}

	@Override
	boolean readField(int tag, CodedInputStream in) throws IOException {
		int field = WireFormat.getTagFieldNumber(tag);
		if (is(tag, 1, WireFormat.WIRETYPE_LENGTH_DELIMITED)) {
			header = parse(new BodyHeader(), in.readByteArray());
			return true;
		}
		Message payload = newPayload(field - PAYLOAD_FIELD_BASE);
		if (payload == null || WireFormat.getTagWireType(tag) != WireFormat.WIRETYPE_LENGTH_DELIMITED) {
			return false;
		}
		payloads.put(field - PAYLOAD_FIELD_BASE, parse(payload, in.readByteArray()));
		return true;
	}

	// the payload message of type n, null for a type that has none
	private static Message newPayload(int n) {
		try {
			return (Message) Class.forName(PacketBody.class.getPackage().getName() + ".Type" + n + "Payload")
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}
}
