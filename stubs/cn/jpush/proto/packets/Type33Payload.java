// Stand-in for the push SDK's type 33 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type33Payload extends EmptyPayload {
}
