// Stand-in for the push SDK's type 31 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type31Payload extends EmptyPayload {
}
