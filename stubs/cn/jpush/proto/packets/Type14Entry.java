// Stand-in for the push SDK's entry of a type 14 payload (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type14Entry extends FourFieldMessage {

	public static Builder<Type14Entry> newBuilder() {
		return new Builder<Type14Entry>(new Type14Entry());
	}
}
