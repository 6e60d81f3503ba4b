// Stand-in for the push SDK's type 32 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type32Payload extends EmptyPayload {
}
