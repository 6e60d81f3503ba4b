// Stand-in for the push SDK's type 12 request (no registry serves the SDK): its packet, with the
// request's JSON as the packet's name.
package cn.jpush.b.a.message;

import cn.jpush.proto.packets.Type12Payload;

final class Type12Request extends PacketBase {

	@Override
	Packet parse(long timestamp, String json) {
		return new Packet(12, 0, timestamp, json, new Type12Payload());
	}
}
