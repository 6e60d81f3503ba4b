// Stand-in for the push SDK's builder of a wire packet (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class ProtoPacketBuilder {

	private final ProtoPacket packet = new ProtoPacket();

	public ProtoPacketBuilder setHead(PacketHead head) {
		packet.head = head;
		return this;
	}

	public ProtoPacketBuilder setBody(PacketBody body) {
		packet.body = body;
		return this;
	}

	public ProtoPacket build() {
		return packet;
	}
}
