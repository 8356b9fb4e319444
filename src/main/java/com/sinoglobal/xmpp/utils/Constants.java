/*
 * Shared preference keys and server settings. Host, port and service are mutable statics read by
 * every new connection, so a change applies from the next connect.
 */
package com.sinoglobal.xmpp.utils;

public class Constants {
	/** 偏好设置的键 */
	public static final String XMPP_USER_ID = "xmpp_user_id";
	public static final String XMPP_PASSWORD = "xmpp_password";
	/** XMPP用户名的前缀 */
	public static final String PROJECTNAME = "law";
	/** 新消息广播 */
	public static final String NEW_MSG_ACTION = "com.sinoglobal.xmpp.NEW_MSG";
	/** XMPP服务器：本机 */
	public static String XMPP_HOST = "localhost";
	public static int XMPP_PORT = 5222;
	public static String XMPP_SERVICE = "localhost";
}
