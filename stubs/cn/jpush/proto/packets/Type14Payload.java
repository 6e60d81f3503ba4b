// Stand-in for the push SDK's type 14 payload message (no registry serves the SDK): its entries.
package cn.jpush.proto.packets;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Type14Payload extends Message {

	final List<Type14Entry> entries = new ArrayList<Type14Entry>();

	public static Type14PayloadBuilder newBuilder() {
		return new Type14PayloadBuilder();
	}

	/**
	 * Gives the message's own list, which callers can change, unlike protobuf-java's list getters,
	 * whose lists cannot be changed.
	 */
	public List<Type14Entry> getEntries() {
		return entries;
	}

	@Override
	void writeTo(CodedOutputStream out) throws IOException {
		for (Type14Entry entry : entries) {
			writeMessage(out, 1, entry);
		}
	}

	@Override
	boolean readField(int tag, CodedInputStream in) throws IOException {
		if (!is(tag, 1, WireFormat.WIRETYPE_LENGTH_DELIMITED)) {
			return false;
		}
		entries.add(parse(new Type14Entry(), in.readByteArray()));
		return true;
	}
}
