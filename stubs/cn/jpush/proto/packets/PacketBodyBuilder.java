// Stand-in for the push SDK's builder of a packet body (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class PacketBodyBuilder {

	private final PacketBody body = new PacketBody();

	public PacketBodyBuilder setHeader(BodyHeader header) {
		body.header = header;
		return this;
	}

	/**
	 * A null payload is kept here and then left out when the body is written, unlike protobuf-java
	 * setters, which throw NullPointerException.
	 */
	public PacketBodyBuilder setType1Payload(Type1Payload payload) {
		body.payloads.put(1, payload);
		return this;
	}

	public PacketBodyBuilder setType2Payload(Type2Payload payload) {
		body.payloads.put(2, payload);
		return this;
	}

	public PacketBodyBuilder setType3Payload(Type3Payload payload) {
		body.payloads.put(3, payload);
		return this;
	}

	public PacketBodyBuilder setType4Payload(Type4Payload payload) {
		body.payloads.put(4, payload);
		return this;
	}

	public PacketBodyBuilder setType5Payload(Type5Payload payload) {
		body.payloads.put(5, payload);
		return this;
	}

	public PacketBodyBuilder setType6Payload(Type6Payload payload) {
		body.payloads.put(6, payload);
		return this;
	}

	public PacketBodyBuilder setType7Payload(Type7Payload payload) {
		body.payloads.put(7, payload);
		return this;
	}

	public PacketBodyBuilder setType8Payload(Type8Payload payload) {
		body.payloads.put(8, payload);
		return this;
	}

	public PacketBodyBuilder setType9Payload(Type9Payload payload) {
		body.payloads.put(9, payload);
		return this;
	}

	public PacketBodyBuilder setType10Payload(Type10Payload payload) {
		body.payloads.put(10, payload);
		return this;
	}

	public PacketBodyBuilder setType11Payload(Type11Payload payload) {
		body.payloads.put(11, payload);
		return this;
	}

	public PacketBodyBuilder setType12Payload(Type12Payload payload) {
		body.payloads.put(12, payload);
		return this;
	}

	public PacketBodyBuilder setType13Payload(Type13Payload payload) {
		body.payloads.put(13, payload);
		return this;
	}

	public PacketBodyBuilder setType14Payload(Type14Payload payload) {
		body.payloads.put(14, payload);
		return this;
	}

	public PacketBodyBuilder setType15Payload(Type15Payload payload) {
		body.payloads.put(15, payload);
		return this;
	}

	public PacketBodyBuilder setType16Payload(Type16Payload payload) {
		body.payloads.put(16, payload);
		return this;
	}

	public PacketBodyBuilder setType18Payload(Type18Payload payload) {
		body.payloads.put(18, payload);
		return this;
	}

	public PacketBodyBuilder setType19Payload(Type19Payload payload) {
		body.payloads.put(19, payload);
		return this;
	}

	public PacketBodyBuilder setType23Payload(Type23Payload payload) {
		body.payloads.put(23, payload);
		return this;
	}

	public PacketBodyBuilder setType31Payload(Type31Payload payload) {
		body.payloads.put(31, payload);
		return this;
	}

	public PacketBodyBuilder setType32Payload(Type32Payload payload) {
		body.payloads.put(32, payload);
		return this;
	}

	public PacketBodyBuilder setType33Payload(Type33Payload payload) {
		body.payloads.put(33, payload);
		return this;
	}

	public PacketBodyBuilder setType34Payload(Type34Payload payload) {
		body.payloads.put(34, payload);
		return this;
	}

	public PacketBodyBuilder setType35Payload(Type35Payload payload) {
		body.payloads.put(35, payload);
		return this;
	}

	public PacketBodyBuilder setType36Payload(Type36Payload payload) {
		body.payloads.put(36, payload);
		return this;
	}

	/**
	 * Gives the builder's own object, so later setter calls change the built body, unlike
	 * protobuf-java, whose built message later builder calls leave unchanged.
	 */
	public PacketBody build() {
		return body;
	}
}
