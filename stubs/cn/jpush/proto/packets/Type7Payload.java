// Stand-in for the push SDK's type 7 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type7Payload extends EmptyPayload {
}
