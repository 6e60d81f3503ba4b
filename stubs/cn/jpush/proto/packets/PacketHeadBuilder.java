// Stand-in for the push SDK's builder of a packet head (no registry serves the SDK).
package cn.jpush.proto.packets;

import com.google.protobuf.jpush.ByteString;

public final class PacketHeadBuilder {

	private final PacketHead head = new PacketHead();

	public PacketHeadBuilder setType(int type) {
		head.type = type;
		return this;
	}

	public PacketHeadBuilder setVersion(int version) {
		head.version = version;
		return this;
	}

	public PacketHeadBuilder setId(long id) {
		head.id = id;
		return this;
	}

	public PacketHeadBuilder setName(ByteString name) {
		head.name = name;
		return this;
	}

	public PacketHead build() {
		return head;
	}
}
