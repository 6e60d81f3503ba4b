// Stand-in for the push SDK's protobuf messages (no registry serves the SDK): a payload whose
// fields nothing here reads or sets; unknown fields are skipped.
package cn.jpush.proto.packets;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

public abstract class EmptyPayload extends Message {

	@Override
	void writeTo(CodedOutputStream out) {
	}

	@Override
	boolean readField(int tag, CodedInputStream in) {
		return false;
	}
}
