// Stand-in for the push SDK's type 32 request (no registry serves the SDK): its packet, with the
// request's JSON as the packet's name.
package cn.jpush.b.a.message;

import cn.jpush.proto.packets.Type32Payload;

final class Type32Request extends PacketBase {

	@Override
	Packet parse(long timestamp, String json) {
		return new Packet(32, 0, timestamp, json, new Type32Payload());
	}
}
