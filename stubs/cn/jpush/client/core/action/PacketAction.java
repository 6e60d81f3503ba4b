// Stand-in for the push SDK's packet action (no registry serves the SDK): an action that carries a
// packet, under the request id it answers or asks.
package cn.jpush.client.core.action;

import java.nio.ByteBuffer;

import cn.jpush.b.a.action.ActionHeader;
import cn.jpush.b.a.action.BaseAction;
import cn.jpush.b.a.message.Packet;

public class PacketAction extends BaseAction {

	protected Packet packet;

	public PacketAction(long requestId, Packet packet) {
		super(1, packet.getType(), requestId, 0L, 0, null);
		this.packet = packet;
	}

	protected PacketAction(ActionHeader header, ByteBuffer body) {
		super(header, body);
	}

	public Packet getPacket() {
		return packet;
	}
}
