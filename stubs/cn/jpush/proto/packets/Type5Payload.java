// Stand-in for the push SDK's type 5 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type5Payload extends EmptyPayload {
}
