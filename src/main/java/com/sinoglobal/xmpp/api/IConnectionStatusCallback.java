/*
 * TalkService invokes this only from notifyStatus, on the main thread.
 */
package com.sinoglobal.xmpp.api;

/**
 * 连接状态回调：connectedState 0 已连接，-1 未连接；code 说明原因
 */
public interface IConnectionStatusCallback {
	void connectionStatusChanged(int connectedState, int code, String reason);
}
