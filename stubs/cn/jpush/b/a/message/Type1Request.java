// Stand-in for the push SDK's type 1 request (no registry serves the SDK): its packet, with the
// request's JSON as the packet's name.
package cn.jpush.b.a.message;

import cn.jpush.proto.packets.Type1Payload;

final class Type1Request extends PacketBase {

	@Override
	Packet parse(long timestamp, String json) {
		return new Packet(1, 0, timestamp, json, new Type1Payload());
	}
}
