/*
 * Outgoing message holding a recipient without prefix or domain, which TalkService.sendMessage
 * adds, plus the text.
 */
package com.sinoglobal.xmpp.element;

/**
 * 要发送的消息：接收者（应用里的用户名）和内容
 */
public class Body {
	private String to;
	private String content;

	public Body(String to, String content) {
		this.to = to;
		this.content = content;
	}

	public String getTo() {
		return to;
	}

	public String getContent() {
		return content;
	}
}
