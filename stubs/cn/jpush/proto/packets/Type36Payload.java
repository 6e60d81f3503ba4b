// Stand-in for the push SDK's type 36 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type36Payload extends EmptyPayload {
}
