// Stand-in for the push SDK's type 34 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type34Payload extends EmptyPayload {
}
