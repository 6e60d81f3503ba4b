// Stand-in for the push SDK's type 19 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type19Payload extends EmptyPayload {
}
