// Stand-in for the push SDK's repackaged protobuf exception (no registry serves it): bytes that are
// no packet.
package com.google.protobuf.jpush;

import java.io.IOException;

public class InvalidProtocolBufferException extends IOException {

	public InvalidProtocolBufferException(String description) {
		super(description);
	}
}
