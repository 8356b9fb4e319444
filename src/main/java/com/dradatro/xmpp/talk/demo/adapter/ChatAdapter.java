package com.dradatro.xmpp.talk.demo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sinoglobal.xmpp.element.Msg;

import java.util.ArrayList;

/**
 * 一个会话的聊天记录：发送者和内容
 */
public class ChatAdapter extends BaseAdapter {
	public static String order_num = "0";
	private Context context;
	private ArrayList<Msg> msgList;

	public ChatAdapter(Context context, ArrayList<Msg> msgList) {
		this.context = context;
		this.msgList = msgList;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(msgList.get(position).getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(msgList.get(position).getContent());
		return convertView;
	}
}
