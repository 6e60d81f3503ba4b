// Stand-in for the push SDK's packet head message (no registry serves the SDK): type, version, id
// and name.
package cn.jpush.proto.packets;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;
import com.google.protobuf.jpush.ByteString;

import java.io.IOException;

public final class PacketHead extends Message {

	int type;
	int version;
	long id;
	ByteString name;

	public static PacketHeadBuilder newBuilder() {
		return new PacketHeadBuilder();
	}

	public int getType() {
		return type;
	}

	public int getVersion() {
		return version;
	}

	public long getId() {
		return id;
	}

	// null when the head has no name
	public ByteString getName() {
		// Unlike protobuf-java's generated getters, which never give null for an unset field.
		return name;
	}

	@Override
	void writeTo(CodedOutputStream out) throws IOException {
		out.writeInt32(1, type);
		out.writeInt32(2, version);
		out.writeInt64(3, id);
		if (name != null) {
			out.writeString(4, name.b());
		}
	}

	@Override
	boolean readField(int tag, CodedInputStream in) throws IOException {
		if (is(tag, 1, WireFormat.WIRETYPE_VARINT)) {
			type = in.readInt32();
		} else if (is(tag, 2, WireFormat.WIRETYPE_VARINT)) {
			version = in.readInt32();
		} else if (is(tag, 3, WireFormat.WIRETYPE_VARINT)) {
			id = in.readInt64();
		} else if (is(tag, 4, WireFormat.WIRETYPE_LENGTH_DELIMITED)) {
			name = ByteString.copyFromUtf8(in.readString());
		} else {
			return false;
		}
		return true;
	}
}
