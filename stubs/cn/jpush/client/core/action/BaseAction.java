// Stand-in for the push SDK's base action (no registry serves the SDK): the SDK's other name of
// cn.jpush.b.a.action.BaseAction.
package cn.jpush.client.core.action;

import java.nio.ByteBuffer;

import cn.jpush.b.a.action.ActionHeader;

public abstract class BaseAction extends cn.jpush.b.a.action.BaseAction {

	protected BaseAction(int version, int command, long requestId, long userId, int code, String message) {
		super(version, command, requestId, userId, code, message);
	}

	protected BaseAction(ActionHeader header, ByteBuffer body) {
		super(header, body);
	}
}
