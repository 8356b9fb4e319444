/*
 * Plain holder filled by XXDB.findAllBySql through field names, so each field name must match a
 * column exactly. A renamed field silently loses that column on read.
 */
package com.sinoglobal.xmpp.element;

/**
 * 一条会话（表newMsg）或一条聊天记录（表chatMsg，name为发送者）；time为秒
 */
public class Msg {
	private String jid;
	private String name;
	private String content;
	private String time;
	/**
	 * Unread count of a conversation. TalkService adds one per received message, and it stays 0 on
	 * history rows.
	 */
	private int newAlertCount;
	/**
	 * The newActivity fields pass through saveMsg's updates unchanged.
	 */
	private int newActivity1;
	private int newActivity2;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getNewAlertCount() {
		return newAlertCount;
	}

	public void setNewAlertCount(int newAlertCount) {
		this.newAlertCount = newAlertCount;
	}

	public int getNewActivity1() {
		return newActivity1;
	}

	public void setNewActivity1(int newActivity1) {
		this.newActivity1 = newActivity1;
	}

	public int getNewActivity2() {
		return newActivity2;
	}

	public void setNewActivity2(int newActivity2) {
		this.newActivity2 = newActivity2;
	}
}
