// Stand-in for the push SDK's type 2 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type2Payload extends EmptyPayload {
}
