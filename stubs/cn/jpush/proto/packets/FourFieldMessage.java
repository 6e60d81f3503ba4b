// Stand-in for the push SDK's protobuf messages (no registry serves the SDK): the four fields that
// Type13Payload and Type14Entry carry.
package cn.jpush.proto.packets;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

public abstract class FourFieldMessage extends Message {

	long first;
	int second;
	String third = "";
	String fourth = "";

	public long getFirst() {
		return first;
	}

	public int getSecond() {
		return second;
	}

	public String getThird() {
		return third;
	}

	public String getFourth() {
		return fourth;
	}

	@Override
	void writeTo(CodedOutputStream out) throws IOException {
		out.writeInt64(1, first);
		out.writeInt32(2, second);
		out.writeString(3, third);
		out.writeString(4, fourth);
	}

	@Override
	boolean readField(int tag, CodedInputStream in) throws IOException {
		if (is(tag, 1, WireFormat.WIRETYPE_VARINT)) {
			first = in.readInt64();
		} else if (is(tag, 2, WireFormat.WIRETYPE_VARINT)) {
			second = in.readInt32();
		} else if (is(tag, 3, WireFormat.WIRETYPE_LENGTH_DELIMITED)) {
			third = in.readString();
		} else if (is(tag, 4, WireFormat.WIRETYPE_LENGTH_DELIMITED)) {
			fourth = in.readString();
		} else {
			return false;
		}
		return true;
	}

	public static final class Builder<M extends FourFieldMessage> {
		private final M message;

		Builder(M message) {
			this.message = message;
		}

		public Builder<M> setFirst(long first) {
			message.first = first;
			return this;
		}

		public Builder<M> setSecond(int second) {
			message.second = second;
			return this;
		}

		/**
		 * A null string is kept here and fails only when the message is written, unlike
		 * protobuf-java setters, which throw NullPointerException at once.
		 */
		public Builder<M> setThird(String third) {
			message.third = third;
			return this;
		}

		public Builder<M> setFourth(String fourth) {
			message.fourth = fourth;
			return this;
		}

		public M build() {
			return message;
		}
	}
}
