// Stand-in for the push SDK's type 4 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type4Payload extends EmptyPayload {
}
