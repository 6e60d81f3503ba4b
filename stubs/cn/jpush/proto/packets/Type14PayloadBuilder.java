// Stand-in for the push SDK's builder of a type 14 payload (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type14PayloadBuilder {

	private final Type14Payload payload = new Type14Payload();

	public Type14PayloadBuilder addEntry(Type14Entry entry) {
		payload.entries.add(entry);
		return this;
	}

	public Type14Payload build() {
		return payload;
	}
}
