// Stand-in for the push SDK's type 9 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type9Payload extends EmptyPayload {
}
