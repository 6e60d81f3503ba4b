// Stand-in for the push SDK's type 11 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type11Payload extends EmptyPayload {
}
