// Stand-in for the push SDK's type 10 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type10Payload extends EmptyPayload {
}
