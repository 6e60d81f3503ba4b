// Stand-in for the push SDK's type 9 request (no registry serves the SDK): its packet, with the
// request's JSON as the packet's name.
package cn.jpush.b.a.message;

import cn.jpush.proto.packets.Type9Payload;

final class Type9Request extends PacketBase {

	@Override
	Packet parse(long timestamp, String json) {
		return new Packet(9, 0, timestamp, json, new Type9Payload());
	}
}
