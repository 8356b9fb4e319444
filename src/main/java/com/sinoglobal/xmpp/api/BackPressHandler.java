/*
 * TalkService implements this; resume sets its inFront flag and pause clears it.
 */
package com.sinoglobal.xmpp.api;

/**
 * 消息列表告诉服务它是否在前台
 */
public interface BackPressHandler {
	void activityOnResume();

	void activityOnPause();
}
