// Stand-in for the push SDK's type 6 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type6Payload extends EmptyPayload {
}
