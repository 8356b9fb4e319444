/*
 * Binds history rows to Android's built-in two-line list item, with the sender on the first line
 * and the content below it.
 */
package com.dradatro.xmpp.talk.demo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sinoglobal.xmpp.element.Msg;

import java.util.ArrayList;

/**
 * 一个会话的聊天记录：发送者和内容
 */
public class ChatAdapter extends ArrayAdapter<Msg> {
	public static String order_num = "0";

	public ChatAdapter(Context context, ArrayList<Msg> msgList) {
		// text1 is the field ArrayAdapter fills from toString; getView overwrites it right after.
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, msgList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent class inflates a new row or reuses convertView, so both text views always
		// exist.
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
		((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getContent());
		return view;
	}
}
