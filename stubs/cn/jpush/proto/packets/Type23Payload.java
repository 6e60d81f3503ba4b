// Stand-in for the push SDK's type 23 payload message (no registry serves the SDK).
package cn.jpush.proto.packets;

public final class Type23Payload extends EmptyPayload {
}
