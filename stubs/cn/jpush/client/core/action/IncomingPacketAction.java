// Stand-in for the push SDK's incoming packet action (no registry serves the SDK): the packet is
// read from the action's body; null when the body is no packet.
package cn.jpush.client.core.action;

import com.google.protobuf.jpush.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

import cn.jpush.b.a.action.ActionHeader;
import cn.jpush.b.a.message.Packet;

public class IncomingPacketAction extends PacketAction {

	public IncomingPacketAction(ActionHeader header, ByteBuffer body) {
		super(header, body);
	}

	@Override
	public Packet getPacket() {
		if (packet == null) {
			byte[] data = new byte[body.remaining()];
			body.get(data);
			try {
				packet = new Packet(data);
			} catch (InvalidProtocolBufferException e) {
				return null;
			}
		}
		return packet;
	}
}
