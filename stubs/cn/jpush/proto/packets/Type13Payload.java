// Stand-in for the push SDK's type 13 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type13Payload extends FourFieldMessage {

	public static Builder<Type13Payload> newBuilder() {
		return new Builder<Type13Payload>(new Type13Payload());
	}
}
