/*
 * Lists inquiry topics, showing for each an icon picked from its category text together with its
 * title, description and time. The list and context are kept from the constructor, and rows reuse
 * their view lookups through a holder stored in the view tag.
 */
package com.selrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;
import com.melsanor.yixin.model.NquiryTheme;

import java.util.ArrayList;

public class TopicListAdapter extends BaseAdapter {

	private ArrayList<NquiryTheme> list;
	private Context mContext;
	private static final String TAG = "TopicListAdapter";

	public TopicListAdapter(ArrayList<NquiryTheme> list, Context context) {
		this.list = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final NquiryTheme object = list.get(position);
		ViewHolder holder = null;
		// Only new rows are inflated and looked up; recycled rows return their holder from the
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.topic_list_item, null);
			holder = new ViewHolder();
			holder.m_imgAvatar = (ImageView) convertView
					.findViewById(R.id.msglistitem_imgAvatar);
			holder.m_txtName = (TextView) convertView
					.findViewById(R.id.msglistitem_txtName);
			holder.m_txtDesc = (TextView) convertView
					.findViewById(R.id.msglistitem_txtDesc);
			holder.m_txtTime = (TextView) convertView
					.findViewById(R.id.msglistitem_txtTime);
			holder.m_txtUnreadMsgCnt = (TextView) convertView
					.findViewById(R.id.msglistitem_txtUnreadMsgCnt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The category is matched against six fixed labels, each with its own drawable; a category
		// outside these sets nothing, so a recycled row keeps its previous icon.
		if (object.getCategory().equals("检查")) {
			holder.m_imgAvatar.setImageResource(R.drawable.check);
		}
		if (object.getCategory().equals("生活")) {
			holder.m_imgAvatar.setImageResource(R.drawable.life);
		}
		if (object.getCategory().equals("饮食")) {
			holder.m_imgAvatar.setImageResource(R.drawable.food);
		}
		if (object.getCategory().equals("用药")) {
			holder.m_imgAvatar.setImageResource(R.drawable.drug);
		}
		if (object.getCategory().equals("运动")) {
			holder.m_imgAvatar.setImageResource(R.drawable.sport);
		}
		if (object.getCategory().equals("其他")) {
			holder.m_imgAvatar.setImageResource(R.drawable.other);
		}

		// Text fields are set on every bind, so recycled rows never show the previous topic's
		// text.
		holder.m_txtName.setText(object.getTitle());
		holder.m_txtDesc.setText(object.getDescription());
		holder.m_txtTime.setText(object.getTime());

		return convertView;
	}

	/**
	 * Caches the row's view lookups; getView fills the avatar, name, description and time.
	 */
	static class ViewHolder {
		ImageView mImageView;
		TextView mTextView;
		ImageView m_imgAvatar; // 头像
		TextView m_txtName; // 主标题
		TextView m_txtDesc; // 描述
		TextView m_txtTime; // 时间
		TextView m_txtUnreadMsgCnt; // 未读数
	}

}
