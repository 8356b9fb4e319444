/*
 * Robolectric tests that drive the chat screens and TalkService against a live XMPP server on
 * localhost:5222. setUp builds a real service and makes every bind to TalkService return its
 * binder, so the screens and the assertions share one instance. The static counters are reset
 * because they outlive each test. Steps that finish on the service's worker thread are followed by
 * Idle.until with the condition they should bring about. tearDown restores the port and destroys
 * the service, which queues a disconnect.
 */
package com.dradatro.xmpp.talk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.com.example.lawpersonal.Idle;
import com.example.com.example.lawpersonal.MainActivity;
import com.example.com.example.lawpersonal.R;
import com.sinoglobal.xmpp.db.XXDB;
import com.sinoglobal.xmpp.element.Msg;
import com.sinoglobal.xmpp.utils.Constants;
import com.sinoglobal.xmpp.utils.SharedPreferenceUtil;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The chat's jobs from its screens, against the prosody that .ci/run starts. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private Application app;
	private TalkService service;
	/**
	 * nanoTime gives each test a new name, so registration never meets an account left by another
	 * test.
	 */
	private final String user = "u" + System.nanoTime();
	private XMPPTCPConnection other;
	/**
	 * A copy-on-write list, because the listener adds from the connection's thread while the test
	 * reads.
	 */
	private final List<Message> otherGot = new CopyOnWriteArrayList<Message>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(TalkService.class).create().get();
		// Any bindService to TalkService gets this instance's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TalkService.class),
				service.onBind(null));
		MainActivity.num = 0;
		MainActivity.numMsg = "0";
		ChatActivity.tag1 = "0";
	}

	@After
	public void tearDown() throws Exception {
		// loginFailures points the port at a closed socket; it is reset here so later tests can
		// connect.
		Constants.XMPP_PORT = 5222;
		service.onDestroy();
		if (other != null) {
			other.disconnect();
		}
	}

	/** Another user of the chat, on its own connection: registered, logged in, collecting what it gets. */
	private String otherUser() throws Exception {
		// The account gets the PROJECTNAME prefix, so TalkService strips it back to the returned
		// name when a message arrives.
		String name = "o" + System.nanoTime();
		ConnectionConfiguration config = new ConnectionConfiguration("localhost", 5222, "localhost");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		other = new XMPPTCPConnection(config);
		other.connect();
		AccountManager.getInstance(other).createAccount(Constants.PROJECTNAME + name, "pw");
		other.login(Constants.PROJECTNAME + name, "pw", "test");
		// Collects every chat message sent to this user.
		other.addPacketListener(packet -> otherGot.add((Message) packet), new MessageTypeFilter(Message.Type.chat));
		return name;
	}

	private ActivityController<LoginActivity> loginScreen;

	private LoginActivity typeOnLogin(String name, String password, int button) {
		// setup takes the activity through create, start and resume.
		loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = loginScreen.get();
		Idle.until(() -> true);
		((EditText) login.findViewById(R.id.ed1)).setText(name);
		((EditText) login.findViewById(R.id.ed2)).setText(password);
		login.findViewById(button).performClick();
		return login;
	}

	private void loginService() {
		// Calls the service directly with the prefixed name. The saved id is what sendMessage
		// records as the sender.
		service.login(Constants.PROJECTNAME + user, "secret");
		Idle.until(service::isAuthenticated);
		SharedPreferenceUtil.saveString(app, Constants.XMPP_USER_ID, user);
	}

	private void register() {
		// btn2 is the register button.
		LoginActivity login = typeOnLogin(user, "secret", R.id.btn2);
		Idle.until(login::isFinishing);
		Idle.until(service::isAuthenticated);// 注册后的登录
		// The test logs out again so it starts unauthenticated. logout also clears the saved
		// password.
		service.logout();
		Idle.until(() -> !service.isAuthenticated());
		Idle.until(() -> true);
	}

	@Test
	public void registerOpensListAndLogsIn_takenNameIsRefused() {
		LoginActivity login = typeOnLogin(user, "secret", R.id.btn2);
		Idle.until(login::isFinishing);
		// A successful registration finishes the login screen and starts MsgActivity.
		assertEquals(MsgActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		Idle.until(service::isAuthenticated);
		// The id is stored without the prefix.
		assertEquals(user, SharedPreferenceUtil.getString(app, Constants.XMPP_USER_ID));
		assertEquals("secret", SharedPreferenceUtil.getString(app, Constants.XMPP_PASSWORD));
		service.logout();
		Idle.until(() -> !service.isAuthenticated());

		// Same name with another password: the server answers conflict and failureCode gives 1, so
		// the screen shows the expected toast and stays open.
		LoginActivity again = typeOnLogin(user, "other", R.id.btn2);
		Idle.until(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void loginOpensList() {
		register();
		// btn1 is the login button.
		LoginActivity login = typeOnLogin(user, "secret", R.id.btn1);
		Idle.until(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MsgActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(service.isAuthenticated());
	}

	@Test
	public void loginFailures() throws Exception {
		register();
		// A wrong password raises an XMPPException at login, so failureCode gives 7.
		typeOnLogin(user, "wrong", R.id.btn1);
		Idle.until(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));

		// A free port is bound and released, leaving nothing listening there. Connecting then
		// fails with a non-XMPP exception, so failureCode gives 5.
		try (ServerSocket closed = new ServerSocket(0)) {
			Constants.XMPP_PORT = closed.getLocalPort();
		}
		LoginActivity login = typeOnLogin(user, "secret", R.id.btn1);
		Idle.until(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);// 与真机相同
		loginScreen.pause().stop().destroy();// 离开登录界面后服务再次登录
		Constants.XMPP_PORT = 5222;
		// onStartCommand logs in only with a non-empty saved password.
		SharedPreferenceUtil.saveString(app, Constants.XMPP_PASSWORD, "secret");
		// Stands in for the system restarting the sticky service.
		service.onStartCommand(null, 0, 1);
		Idle.until(service::isAuthenticated);
		Thread.sleep(300);
		Idle.until(() -> true);
	}

	@Test
	public void savedUserLogsInWhenLoginBindsTheService() {
		register();
		// With saved credentials, opening the login screen alone is expected to log in and finish
		// it.
		SharedPreferenceUtil.saveString(app, Constants.XMPP_USER_ID, user);
		SharedPreferenceUtil.saveString(app, Constants.XMPP_PASSWORD, "secret");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Idle.until(login::isFinishing);
		assertTrue(service.isAuthenticated());
	}

	@Test
	public void listShowsConversationsNewestFirstWithUnreadCounts() {
		// With an empty database the tishi hint is shown.
		MsgActivity empty = Robolectric.buildActivity(MsgActivity.class).setup().get();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tishi).getVisibility());

		// amy at 1000 s and bob at 2000 s: bob is newer, so bob must come first.
		Msg old = new Msg();
		old.setName("amy");
		old.setContent("hi");
		old.setTime("1000");
		XXDB.getInstance().updateChatMsg(app, old, "amy");
		Msg recent = new Msg();
		recent.setName("bob");
		recent.setContent("hello");
		recent.setTime("2000");
		recent.setNewAlertCount(2);
		XXDB.getInstance().updateChatMsg(app, recent, "bob");

		ListView list = Robolectric.buildActivity(MsgActivity.class).setup().get().findViewById(R.id.msgListView);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("bob", ((TextView) first.findViewById(R.id.tv1)).getText().toString());
		// bob's unread count of 2 shows as text.
		assertEquals("2", ((TextView) first.findViewById(R.id.iv2)).getText().toString());
		View second = list.getAdapter().getView(1, null, list);
		// amy has no unread count, so rel10 is hidden on her row.
		assertEquals(View.GONE, second.findViewById(R.id.rel10).getVisibility());
	}

	@Test
	public void sendReachesTheOtherUserAndShowsInList() throws Exception {
		String to = otherUser();
		register();
		loginService();
		MsgActivity list = Robolectric.buildActivity(MsgActivity.class).setup().get();
		Idle.until(() -> true);
		((EditText) list.findViewById(R.id.jid)).setText(to);
		list.findViewById(R.id.send).performClick();// 内容为空，不发送
		((EditText) list.findViewById(R.id.content)).setText("hello");
		list.findViewById(R.id.send).performClick();
		Idle.until(() -> !otherGot.isEmpty());
		assertEquals("hello", otherGot.get(0).getBody());
		ListView listView = list.findViewById(R.id.msgListView);
		// Sending saves the conversation under the recipient, so it heads the list.
		assertEquals(to, ((Msg) listView.getAdapter().getItem(0)).getJid());
		// After a pause, exactly one delivery: the empty first click sent nothing.
		Thread.sleep(300);
		assertEquals(1, otherGot.size());
	}

	@Test
	public void receivedMessageIsStoredCountedAndListed() throws Exception {
		String from = otherUser();
		register();
		loginService();
		// Addressed the way sendMessage builds it: prefix, user, then the service.
		Message message = new Message(Constants.PROJECTNAME + user + "@localhost", Message.Type.chat);
		message.setBody("question");
		other.sendPacket(message);
		Idle.until(() -> MainActivity.num == 1);// 消息列表不在前台
		assertEquals("1", MainActivity.numMsg);

		// With MsgActivity in front, the second message must not raise num.
		MsgActivity list = Robolectric.buildActivity(MsgActivity.class).setup().get();
		Idle.until(() -> true);
		message.setBody("again");
		other.sendPacket(message);
		ListView listView = list.findViewById(R.id.msgListView);
		Idle.until(() -> "again".equals(((Msg) listView.getAdapter().getItem(0)).getContent()));
		Msg row = (Msg) listView.getAdapter().getItem(0);
		assertEquals(from, row.getJid());
		// newMsg still climbs to 2, because saveMsg counts every received message whatever inFront
		// is.
		assertEquals(2, row.getNewAlertCount());
		assertEquals(1, MainActivity.num);
		// Both messages are in the history.
		assertEquals(2, XXDB.getInstance().findAllBySql(app, Msg.class, "select * from chatMsg where jid=?", from).size());
	}

	@Test
	public void tappingARowOpensTheConversationAndClearsItsCount() {
		Msg row = new Msg();
		row.setName("amy");
		row.setContent("hi");
		row.setTime("1000");
		row.setNewAlertCount(3);
		XXDB.getInstance().updateChatMsg(app, row, "amy");
		Msg line = new Msg();
		line.setJid("amy");
		line.setName("amy");
		line.setContent("hi");
		line.setTime("1000");
		XXDB.getInstance().saveChatMsg(app, line);

		MsgActivity list = Robolectric.buildActivity(MsgActivity.class).setup().get();
		ListView listView = list.findViewById(R.id.msgListView);
		// Tapping row 0 is expected to clear its unread count and start ChatActivity.
		listView.performItemClick(null, 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(0, XXDB.getInstance().findAllBySql(app, Msg.class, "select * from newMsg").get(0).getNewAlertCount());

		// Built with the started intent, so uid and name come from the tapped row.
		org.robolectric.android.controller.ActivityController<ChatActivity> chat = Robolectric
				.buildActivity(ChatActivity.class, intent).setup();
		assertEquals("1", ChatActivity.tag1);
		assertEquals("amy", ((TextView) chat.get().findViewById(R.id.chatName)).getText().toString());
		ListView history = chat.get().findViewById(R.id.chatListView);
		assertEquals("hi", ((Msg) history.getAdapter().getItem(0)).getContent());
		chat.destroy();
		// onDestroy resets tag1.
		assertEquals("0", ChatActivity.tag1);
	}

	@Test
	public void logoutDisconnectsAndForgetsThePassword() {
		register();
		loginService();
		SharedPreferenceUtil.saveString(app, Constants.XMPP_PASSWORD, "secret");
		MsgActivity list = Robolectric.buildActivity(MsgActivity.class).setup().get();
		Idle.until(() -> true);
		// The logout menu item ends in TalkService.logout, which clears the password and
		// disconnects.
		shadowOf(list).clickMenuItem(R.id.action_logout);
		Idle.until(() -> !service.isAuthenticated());
		assertEquals("", SharedPreferenceUtil.getString(app, Constants.XMPP_PASSWORD));
	}

	@Test
	public void connectivityChangeRestartsTheServiceWhichLogsInAgain() {
		register();
		SharedPreferenceUtil.saveString(app, Constants.XMPP_USER_ID, user);
		SharedPreferenceUtil.saveString(app, Constants.XMPP_PASSWORD, "secret");
		// TalkReceiver is expected to start TalkService on a connectivity change.
		new TalkReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(TalkService.class.getName(), started.getComponent().getClassName());
		// The start is only recorded, not run, so onStartCommand is called by hand with that
		// intent.
		service.onStartCommand(started, 0, 1);
		Idle.until(service::isAuthenticated);
	}
}
