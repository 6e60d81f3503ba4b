// Stand-in for the push SDK's type 1 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type1Payload extends EmptyPayload {
}
