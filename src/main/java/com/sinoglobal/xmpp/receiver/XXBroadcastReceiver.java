/*
 * Only starts TalkService, whatever intent arrives; for a running service this just calls
 * onStartCommand again.
 */
package com.sinoglobal.xmpp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradatro.xmpp.talk.demo.TalkService;

/**
 * 开机或网络变化时（重新）启动聊天服务，服务未认证时用保存的用户重新登录
 */
public class XXBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, TalkService.class));
	}
}
