// Stand-in for the push SDK's packet body header message (no registry serves the SDK): the
// answer's code.
package cn.jpush.proto.packets;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

public final class BodyHeader extends Message {

	int code;

	public int getCode() {
		return code;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	@Override
	void writeTo(CodedOutputStream out) throws IOException {
		out.writeInt32(1, code);
	}

	@Override
	boolean readField(int tag, CodedInputStream in) throws IOException {
		if (!is(tag, 1, WireFormat.WIRETYPE_VARINT)) {
			return false;
		}
		code = in.readInt32();
		return true;
	}

	public static final class Builder {
		private final BodyHeader header = new BodyHeader();

		public Builder setCode(int code) {
			header.code = code;
			return this;
		}

		/**
		 * Later setCode calls change the returned object here, unlike a protobuf-java build()
		 * result.
		 */
		public BodyHeader build() {
			return header;
		}
	}
}
