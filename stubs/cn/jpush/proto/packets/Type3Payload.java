// Stand-in for the push SDK's type 3 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type3Payload extends EmptyPayload {
}
