// Stand-in for the push SDK's repackaged protobuf ByteString (no registry serves it): UTF-8 text
// bytes, handed on to protobuf-java's ByteString.
package com.google.protobuf.jpush;

public final class ByteString {

	private final com.google.protobuf.ByteString bytes;

	private ByteString(com.google.protobuf.ByteString bytes) {
		this.bytes = bytes;
	}

	public static ByteString copyFromUtf8(String text) {
		return new ByteString(com.google.protobuf.ByteString.copyFromUtf8(text));
	}

	// the text
	public String b() {
		return bytes.toStringUtf8();
	}
}
