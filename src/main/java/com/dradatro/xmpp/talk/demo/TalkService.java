/*
 * Holds the app's one XMPP connection. login and register run on a single background thread,
 * connect only when there is no live connection, and report back through notifyStatus, which posts
 * to the main thread. Incoming chat messages are posted to the main thread, stored by saveMsg in
 * both the conversation row and the history, and broadcast as NEW_MSG_ACTION; sendMessage stores
 * and broadcasts outgoing ones the same way. inFront, set through BackPressHandler, decides
 * whether an incoming message raises MainActivity's unread counter. onStartCommand logs in again
 * from saved preferences and returns START_STICKY.
 */
package com.dradatro.xmpp.talk.demo;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.example.com.example.lawpersonal.MainActivity;
import com.sinoglobal.xmpp.api.BackPressHandler;
import com.sinoglobal.xmpp.api.IConnectionStatusCallback;
import com.sinoglobal.xmpp.db.XXDB;
import com.sinoglobal.xmpp.element.Body;
import com.sinoglobal.xmpp.element.Msg;
import com.sinoglobal.xmpp.utils.Constants;
import com.sinoglobal.xmpp.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 聊天服务：连接XMPP服务器，注册、登录、收发消息
 */
public class TalkService extends Service implements BackPressHandler {
	private static final String RESOURCE = "talk";
	/**
	 * A single thread runs connect, login, register and disconnect one at a time, in the order
	 * they were submitted. connection is only assigned inside connect, which only runs here.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Main-thread handler. received and the status callback both run on it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private XMPPTCPConnection connection;
	private IConnectionStatusCallback callback;
	/**
	 * Read by received on the main thread, which is where the handler posts.
	 */
	private boolean inFront;// 消息列表是否在前台

	public class XXBinder extends Binder {
		public TalkService getService() {
			return TalkService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new XXBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String usr = SharedPreferenceUtil.getString(this, Constants.XMPP_USER_ID);
		String password = SharedPreferenceUtil.getString(this, Constants.XMPP_PASSWORD);
		// Nothing happens if the service is already authenticated. An empty saved password, which
		// logout leaves behind, turns automatic login off. The saved id lacks the prefix, so it is
		// added here: user "abc" logs in as "lawabc".
		if (!isAuthenticated() && !TextUtils.isEmpty(usr) && !TextUtils.isEmpty(password)) {
			login(Constants.PROJECTNAME + usr, password);// 重新登录
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The disconnect is queued behind any pending login or register. shutdown still lets
		// queued tasks finish but accepts no new ones, so the connection closes after them.
		executor.execute(new Runnable() {
			public void run() {
				disconnect();
			}
		});
		executor.shutdown();
	}

	public void registerConnectionStatusCallback(IConnectionStatusCallback callback) {
		this.callback = callback;
	}

	public void unRegisterConnectionStatusCallback() {
		callback = null;
	}

	public boolean isAuthenticated() {
		return connection != null && connection.isAuthenticated();
	}

	public void login(final String user, final String password) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					connect();
					// connect reuses a live connection, which may already be logged in, so login
					// is only sent when it is not.
					if (!connection.isAuthenticated()) {
						connection.login(user, password, RESOURCE);
					}
					// Success uses state 0 with code 6 here and code 3 for register. Failures use
					// state -1, a code from failureCode, and the exception text as the reason.
					notifyStatus(0, 6, null);// 登录成功
				} catch (Exception e) {
					// After a failed login the connection is dropped, so the next connect builds a
					// new one. A failed register keeps its connection.
					disconnect();
					notifyStatus(-1, failureCode(e, false), e.toString());
				}
			}
		});
	}

	public void register(final String user, final String password) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					connect();
					// createAccount does not log in, so isAuthenticated stays false until login
					// runs.
					AccountManager.getInstance(connection).createAccount(user, password);
					notifyStatus(0, 3, null);// 注册成功
				} catch (Exception e) {
					notifyStatus(-1, failureCode(e, true), e.toString());
				}
			}
		});
	}

	/**
	 * 发送消息，保存到会话和聊天记录；notify为true时广播新消息，消息列表随之刷新
	 */
	public void sendMessage(Body body, boolean notify) throws SmackException.NotConnectedException {
		// Only null is checked here. A dropped connection that is still non-null is left to
		// sendPacket, which declares the same NotConnectedException.
		if (connection == null) {
			throw new SmackException.NotConnectedException();
		}
		// Body.getTo holds the bare app user name, and the address adds the prefix and the
		// service: "bob" becomes "lawbob@localhost".
		Message message = new Message(Constants.PROJECTNAME + body.getTo() + "@" + Constants.XMPP_SERVICE,
				Message.Type.chat);
		message.setBody(body.getContent());
		connection.sendPacket(message);
		// The message is saved only after sendPacket returns, so a throwing send stores nothing.
		// The conversation is keyed by the recipient and the history line names the local user as
		// sender. received=false leaves the unread count as it was.
		saveMsg(body.getTo(), SharedPreferenceUtil.getString(this, Constants.XMPP_USER_ID), body.getContent(), false);
		if (notify) {
			// gong "1" marks a sent message; received uses "2".
			sendBroadcast(new Intent(Constants.NEW_MSG_ACTION).putExtra("gong", "1"));
		}
	}

	public void logout() {
		// The password is cleared before disconnecting, so onStartCommand's auto-login check fails
		// from now on. The saved user id is kept.
		SharedPreferenceUtil.saveString(this, Constants.XMPP_PASSWORD, "");// 不再自动登录
		executor.execute(new Runnable() {
			public void run() {
				disconnect();
			}
		});
	}

	@Override
	public void activityOnResume() {
		inFront = true;
	}

	@Override
	public void activityOnPause() {
		inFront = false;
	}

	private void connect() throws Exception {
		if (connection != null && connection.isConnected()) {
			return;
		}
		ConnectionConfiguration config = new ConnectionConfiguration(Constants.XMPP_HOST, Constants.XMPP_PORT,
				Constants.XMPP_SERVICE);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		connection = new XMPPTCPConnection(config);
		connection.connect();
		// A listener is attached to every new connection, for chat messages only. Packets arrive
		// off the main thread, so the work is posted to the handler.
		connection.addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				final Message message = (Message) packet;
				// Chat packets without a body are dropped.
				if (message.getBody() != null) {
					handler.post(new Runnable() {
						public void run() {
							received(message);
						}
					});
				}
			}
		}, new MessageTypeFilter(Message.Type.chat));
	}

	/**
	 * Closing an already closed connection throws NotConnectedException, which is ignored.
	 * connection stays non-null, so isAuthenticated then reads false from it.
	 */
	private void disconnect() {
		try {
			if (connection != null) {
				connection.disconnect();
			}
		} catch (SmackException.NotConnectedException e) {
		}
	}

	private void received(Message message) {
		// From "lawbob@localhost/talk", parseName gives "lawbob", and cutting off the prefix
		// leaves "bob", the key used in both tables. A local part shorter than the prefix makes
		// substring throw.
		String contact = StringUtils.parseName(message.getFrom()).substring(Constants.PROJECTNAME.length());
		// The contact is both the conversation key and the sender of the history line.
		saveMsg(contact, contact, message.getBody(), true);
		if (!inFront) {// 消息列表不在前台时计数
			// num is the counter; numMsg mirrors it as text.
			MainActivity.num++;
			MainActivity.numMsg = String.valueOf(MainActivity.num);
		}
		sendBroadcast(new Intent(Constants.NEW_MSG_ACTION).putExtra("gong", "2"));
	}

	private void saveMsg(String jid, String from, String content, boolean received) {
		// Seconds since the epoch, as text: 1234567 ms becomes "1234".
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		// jid is unique in newMsg, so there is at most one row. Reading it first carries
		// newAlertCount and the newActivity fields across the update.
		ArrayList<Msg> rows = XXDB.getInstance().findAllBySql(this, Msg.class, "select * from newMsg where jid=?", jid);
		Msg msg = rows.isEmpty() ? new Msg() : rows.get(0);
		msg.setName(jid);
		msg.setContent(content);
		msg.setTime(time);
		// Only incoming messages raise the count, so a row at 2 becomes 3; sent messages leave it
		// unchanged.
		if (received) {
			msg.setNewAlertCount(msg.getNewAlertCount() + 1);
		}
		XXDB.getInstance().updateChatMsg(this, msg, jid);
		Msg line = new Msg();
		line.setJid(jid);
		line.setName(from);
		line.setContent(content);
		line.setTime(time);
		// History gets one new row per message and is never updated.
		XXDB.getInstance().saveChatMsg(this, line);
	}

	/**
	 * 0 means no response, for both register and login. For register, a server error gives 1 on
	 * "conflict" and 2 otherwise. For login, any XMPPException, such as a wrong password, gives 7.
	 * Anything else, such as a refused socket, gives 5.
	 */
	private int failureCode(Exception e, boolean register) {
		if (e instanceof SmackException.NoResponseException) {
			return 0;// 无响应
		}
		if (register && e instanceof XMPPException.XMPPErrorException) {
			String condition = ((XMPPException.XMPPErrorException) e).getXMPPError().getCondition();
			return "conflict".equals(condition) ? 1 : 2;// 账号已存在 : 注册失败
		}
		if (!register && e instanceof XMPPException) {
			return 7;// 登录失败
		}
		return 5;// 服务器异常
	}

	private void notifyStatus(final int connectedState, final int code, final String reason) {
		handler.post(new Runnable() {
			public void run() {
				// The callback is checked when the post runs, so one unregistered in the meantime
				// is not called.
				if (callback != null) {
					callback.connectionStatusChanged(connectedState, code, reason);
				}
			}
		});
	}
}
