// Stand-in for the push SDK's type 16 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type16Payload extends EmptyPayload {
}
