// Stand-in for the push SDK's type 12 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type12Payload extends EmptyPayload {
}
