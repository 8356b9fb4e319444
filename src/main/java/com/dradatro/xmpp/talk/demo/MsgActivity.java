/*
 * Shows the conversation list read from the newMsg table, newest first, and opens ChatActivity for
 * a tapped row. loadata reloads the list on create, on each NEW_MSG_ACTION broadcast, after a tap,
 * and on resume when ChatActivity.tag1 is "1". The tag string given to the adapter carries an
 * unread count built from MainActivity.numMsg, msgNumOffset and num. The send button posts the
 * typed text to the typed jid through TalkService, which is bound in onResume and unbound in
 * onPause. If the service is a BackPressHandler, it is also told when this screen resumes or
 * pauses.
 */
package com.dradatro.xmpp.talk.demo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.example.lawpersonal.MainActivity;
import com.example.com.example.lawpersonal.R;
import com.dradatro.xmpp.talk.demo.adapter.ChatAdapter;
import com.sinoglobal.xmpp.api.BackPressHandler;
import com.sinoglobal.xmpp.db.XXDB;
import com.sinoglobal.xmpp.element.Body;
import com.sinoglobal.xmpp.element.Msg;
import com.sinoglobal.xmpp.utils.Constants;

import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;

public class MsgActivity extends Activity implements
		android.widget.AdapterView.OnItemClickListener {

	private MsgAdapter mAdapter;
	private ListView mListView;
	private TalkService mXxService;
	/**
	 * Holds the rows from the most recent query; the item click indexes into this list.
	 */
	private ArrayList<Msg> msgList;
	private ArrayList<Msg> msgData;
	private NewMsgReceiver newmsgReceiver;
	private EditText jidEt, content;
	private TextView tishi;
	/**
	 * Counts NEW_MSG_ACTION broadcasts whose gong extra is "2" while tag1 is "0". It is reset to 0
	 * when a row is tapped.
	 */
	private int num = 0;
	private int msgNumOffset;// 进入界面时已有的未读消息数目
	private String contentGong;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_list);
		mListView = (ListView) findViewById(R.id.msgListView);
		tishi = (TextView) findViewById(R.id.tishi);
		jidEt = (EditText) findViewById(R.id.jid);
		content = (EditText) findViewById(R.id.content);
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(content.getText().toString())) {// 判断发送的消息内容是否为空
					Body body = new Body(jidEt.getText().toString(), content.getText().toString());
					try {
						// On NotConnectedException, the trace is printed and a toast is shown; the
						// message is not retried.
						mXxService.sendMessage(body, true);
					} catch (SmackException.NotConnectedException e) {
						e.printStackTrace();
						Toast.makeText(MsgActivity.this, R.string.wlyc, Toast.LENGTH_LONG).show();
					}
				}
			}

		});
		if (mAdapter == null) {
			mAdapter = new MsgAdapter(getApplicationContext(), msgList);
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		if (msgList == null)
			msgList = new ArrayList<Msg>();

		newmsgReceiver = new NewMsgReceiver();
		IntentFilter filter = new IntentFilter();
		if (Constants.NEW_MSG_ACTION != null)
			filter.addAction(Constants.NEW_MSG_ACTION);
		registerReceiver(newmsgReceiver, filter);
		// The first load uses tag "0". When MainActivity.numMsg is non-zero and tag1 is "0", a
		// second load replaces the tag with that count.
		loadata("0");
		if (!MainActivity.numMsg.equals("0")&&ChatActivity.tag1.equals("0")) {// 如果消息的数目不是0，那么就显示那个消息
			loadata(MainActivity.numMsg);
		}
		// Integer.parseInt requires numMsg to hold a decimal integer string, otherwise
		// NumberFormatException is thrown.
		msgNumOffset = Integer.parseInt(MainActivity.numMsg);
	}

	/**
	 * Each call re-reads every row and hands the new list, the tag and contentGong to the adapter.
	 * The empty-state view tishi replaces the list when the query returns no rows.
	 */
	private void loadata(String tag) {
		msgData = new ArrayList<Msg>();
		msgData = msgList;
		System.out.println(msgData.size());
		try {
			if (msgList != null) {
				msgList.clear();
			}

			String sql = "select * from newMsg order by time desc";
			msgList = XXDB.getInstance().findAllBySql(
					getApplicationContext(), Msg.class, sql);
			mAdapter.setMsgList(msgList, tag, contentGong);
			mAdapter.notifyDataSetChanged();
			if (msgList.isEmpty()) {
				tishi.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} else {
				tishi.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			mXxService = ((TalkService.XXBinder) service).getService();
			// get BackPressHandler
			if (mXxService instanceof BackPressHandler) {
				mBackPressHandler = mXxService;
				mBackPressHandler.activityOnResume();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {

			mXxService = null;
		}

	};
	private BackPressHandler mBackPressHandler = null;

	@Override
	protected void onResume() {
		super.onResume();
		bindService(new Intent(this, TalkService.class), mServiceConnection,
				Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
		// When tag1 is "1", the shared unread counters in MainActivity are reset and the list is
		// reloaded with tag "0".
		if (ChatActivity.tag1.equals("1")) {
			System.out.println("chattttttttttttttt");
			MainActivity.numMsg = "0";
			MainActivity.num = 0;

			loadata(MainActivity.numMsg);
			ChatActivity.tag1 = "1";
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Both steps share one try block, so an IllegalArgumentException from unbinding a
			// connection that is not bound is ignored.
			if (mBackPressHandler != null) {
				mBackPressHandler.activityOnPause();
				mBackPressHandler = null;
			}
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Tapping a row opens ChatActivity and clears that conversation's alert count and activity
		// flags. The cleared values are written back via updateChatMsg, keyed by jid, and the list
		// is then reloaded.
		Msg msg = msgList.get(position);

		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("uid", msgList.get(position).getJid());
		intent.putExtra("name", msgList.get(position).getName());
		intent.putExtra("chat", "0");
		intent.putExtra("tag", "0");
		startActivity(intent);
		msg.setNewAlertCount(0);// 点击之后就把新的信息提示数量和提示类型置0，那么就不会显示红色数值了

		msg.setNewActivity1(0);

		msg.setNewActivity2(0);

		XXDB.getInstance().updateChatMsg(getApplicationContext(), msg,
				msg.getJid());
		ChatAdapter.order_num = "0";
		loadata("0");
		num = 0;
		// This check runs after loadata, so it compares against the reloaded list. Only a tap on
		// the last row resets MainActivity's counters, while msgNumOffset is zeroed for every tap.
		if (position==msgList.size()-1) {
			MainActivity.numMsg = "0";
			MainActivity.num = 0;
		}
		msgNumOffset = 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(newmsgReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_logout:
			mXxService.logout();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	public class NewMsgReceiver extends BroadcastReceiver {// 继承于广播
		@Override
		public void onReceive(Context context, Intent intent) {// 收到广播后执行的方法
			// Every new-message broadcast first reloads with an empty tag. For example, with
			// msgNumOffset 2, a second qualifying broadcast makes num 2, and the list reloads with
			// tag "4".
			if (intent.getAction().equals(Constants.NEW_MSG_ACTION)) {// 如果是那个新消息
				loadata("");
				if (intent.getStringExtra("gong").equalsIgnoreCase("2")&&ChatActivity.tag1.equals("0")) {// 当消息的"gong"字段为"2"且tag1为"0"
					num = num + 1;// 未读消息数量加一
					loadata(num + msgNumOffset + "");
				}

			}
		}
	}

}
