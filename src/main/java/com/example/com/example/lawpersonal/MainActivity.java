/*
 * Start screen whose three buttons open chat login, password recovery and feedback. It also holds
 * the unread-message counter that TalkService raises while the message list is not in front.
 */
package com.example.com.example.lawpersonal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradatro.xmpp.talk.demo.LoginActivity;
import com.example.com.example.lawpersonal.activity.AccountFindPassWordActivity;
import com.example.com.example.lawpersonal.activity.AccountIdeaActivity;

/**
 * 启动界面：聊天、修改密码、意见反馈
 */
public class MainActivity extends Activity implements View.OnClickListener {
	/** 消息列表不在前台时收到的未读消息数 */
	public static String numMsg = "0";
	/**
	 * num is the count itself. TalkService.received keeps numMsg equal to it as text, and the
	 * tests reset both.
	 */
	public static int num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btnChat).setOnClickListener(this);
		findViewById(R.id.btnFindPassword).setOnClickListener(this);
		findViewById(R.id.btnIdea).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id do nothing.
		switch (v.getId()) {
		case R.id.btnChat:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.btnFindPassword:
			startActivity(new Intent(this, AccountFindPassWordActivity.class));
			break;
		case R.id.btnIdea:
			startActivity(new Intent(this, AccountIdeaActivity.class));
			break;
		}
	}
}
