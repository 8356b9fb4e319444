/*
 * Binds Msg rows to msg_list_item views, showing name, content, a formatted time and an unread
 * badge. Rows come only from setMsgList; until it is called, getCount returns 0 and the list stays
 * empty.
 */
package com.dradatro.xmpp.talk.demo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;
import com.sinoglobal.xmpp.element.Msg;

import java.util.ArrayList;

public class MsgAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Msg> msgList;
	private String tag;
	private String lvsID;

	public MsgAdapter(Context context, ArrayList<Msg> msgList2) {
		this.context = context;
	}

	public void setMsgList(ArrayList<Msg> msgList, String tag, String lvsID) {
		this.msgList = msgList;
		this.tag = tag;
		this.lvsID = lvsID;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both yield 0 rows, so the ListView can be attached before
		// any data is set.
		return ((msgList == null || msgList.size() == 0) ? 0 : msgList.size());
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
		ViewHolder holder;
		// Recycled rows reuse the holder kept in the view's tag, which avoids repeated
		// findViewById lookups. Every field is set again below because a recycled view still shows
		// the previous row.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.msg_list_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv1);
			holder.tvMsg = (TextView) convertView.findViewById(R.id.tv2);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv3);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv1);
			holder.tvAlertCount = (TextView) convertView.findViewById(R.id.iv2);
			holder.rel10 = (RelativeLayout) convertView.findViewById(R.id.rel10);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(msgList.get(position).getName());

		holder.tvMsg.setText(msgList.get(position).getContent());
		System.out
				.println(msgList.get(position).getContent().toString());

		// getTime is parsed as whole seconds and multiplied by 1000 to give milliseconds, so "12"
		// becomes 12000. A non-numeric time throws NumberFormatException.
		holder.tvTime.setText(TimeUtil.parseTimestampToDateStrForMill(""
				+ Long.parseLong(msgList.get(position).getTime()) * 1000));
		// The badge container rel10 is shown only for a non-zero count. Hiding it otherwise also
		// clears a badge left over from a recycled view.
		if (msgList.get(position).getNewAlertCount() != 0) {
			holder.rel10.setVisibility(View.VISIBLE);
			holder.tvAlertCount.setText(msgList.get(position).getNewAlertCount() + "");
		} else {
			holder.rel10.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivHead;
		TextView tvName;
		TextView tvMsg;
		TextView tvTime;
		TextView tvAlertCount;
		RelativeLayout rel10;
	}

}
