// Stand-in for the push SDK's action header (no registry serves the SDK): version, command, request
// id and user id of an action.
package cn.jpush.b.a.action;

public final class ActionHeader {

	final int version;
	final int command;
	final long requestId;
	final long userId;

	public ActionHeader(int version, int command, long requestId, long userId) {
		this.version = version;
		this.command = command;
		this.requestId = requestId;
		this.userId = userId;
	}

	public long getRequestId() {
		return requestId;
	}

	@Override
	public String toString() {
		return "[version=" + version + " command=" + command + " requestId=" + requestId + " userId=" + userId + "]";
	}
}
