// Stand-in for the push SDK's type 15 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type15Payload extends EmptyPayload {
}
