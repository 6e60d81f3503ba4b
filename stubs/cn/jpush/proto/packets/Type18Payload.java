// Stand-in for the push SDK's type 18 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type18Payload extends EmptyPayload {
}
