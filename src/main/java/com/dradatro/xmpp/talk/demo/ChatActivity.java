/*
 * Shows one contact's message history. On create it reads the intent's uid and name, loads every
 * chatMsg row for that jid in insertion order through XXDB.findAllBySql, and hands the rows to
 * ChatAdapter. tag1 records whether the screen is open.
 */
package com.dradatro.xmpp.talk.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.xmpp.talk.demo.adapter.ChatAdapter;
import com.example.com.example.lawpersonal.R;
import com.sinoglobal.xmpp.db.XXDB;
import com.sinoglobal.xmpp.element.Msg;

/**
 * 一个联系人的聊天记录
 */
public class ChatActivity extends Activity {
	public static String tag1 = "0";// 聊天界面是否打开过

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set before the layout loads, so tag1 reads "1" for the whole life of the
		// activity. onDestroy puts it back to "0".
		tag1 = "1";
		setContentView(R.layout.chat);
		String uid = getIntent().getStringExtra("uid");
		((TextView) findViewById(R.id.chatName)).setText(getIntent().getStringExtra("name"));
		((ListView) findViewById(R.id.chatListView)).setAdapter(new ChatAdapter(this,
				XXDB.getInstance().findAllBySql(this, Msg.class, "select * from chatMsg where jid=? order by _id", uid)));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tag1 = "0";
	}
}
