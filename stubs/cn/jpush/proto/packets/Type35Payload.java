// Stand-in for the push SDK's type 35 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type35Payload extends EmptyPayload {
}
