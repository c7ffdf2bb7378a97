/*
 * Shows each comment as two texts: the commenting user's nickname followed by a colon, and the
 * comment text.
 */
package com.selrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;
import com.melsanor.yixin.model.result.CommentsResult;

import java.util.List;

/**
 * A post's comments, each as "nickname:" and the text.
 */
public class PinglunItemAdapter extends BaseAdapter {
	private List<CommentsResult> list;
	private Context mContext;

	public PinglunItemAdapter(List<CommentsResult> list, Context context) {
		this.list = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pinglun_item, null);
		}
		CommentsResult comment = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_a_name)).setText(comment.getUser().getNickname() + ":");
		((TextView) convertView.findViewById(R.id.tv_a_content)).setText(comment.getCdata());
		return convertView;
	}
}
