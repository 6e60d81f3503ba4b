// Stand-in for the push SDK's type 5 request (no registry serves the SDK): its packet, with the
// request's JSON as the packet's name.
package cn.jpush.b.a.message;

import cn.jpush.proto.packets.Type5Payload;

final class Type5Request extends PacketBase {

	@Override
	Packet parse(long timestamp, String json) {
		return new Packet(5, 0, timestamp, json, new Type5Payload());
	}
}
