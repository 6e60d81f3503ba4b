// Stand-in for the push SDK's type 8 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type8Payload extends EmptyPayload {
}
