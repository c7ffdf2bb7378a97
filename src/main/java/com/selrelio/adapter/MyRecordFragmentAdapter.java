/*
 * Shows each patient group as its name and its patient count. A click on a row starts the group
 * detail screen and passes the group id and name as the extras groupid and groupn.
 */
package com.selrelio.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;
import com.melsanor.yixin.activity.GroupDetailActivity;
import com.melsanor.yixin.model.result.GroupInfo;

import java.util.List;

/**
 * The doctor's patient groups on the records dashboard, each with its number of patients; a tap
 * opens the group, as the group rows of the patient list do.
 */
public class MyRecordFragmentAdapter extends BaseAdapter {
	private List<GroupInfo> list;
	private FragmentActivity mContext;

	public MyRecordFragmentAdapter(List<GroupInfo> list, FragmentActivity context) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myrecord_group_item, null);
		}
		// Declared final so the click listener can read it. The listener is replaced on every
		// bind, so a recycled row opens the group it now shows.
		final GroupInfo group = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_group_item_name)).setText(group.getName());
		((TextView) convertView.findViewById(R.id.tv_group_item_num)).setText(group.getNum() + "人");
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GroupDetailActivity.class);
				intent.putExtra("groupid", group.getGroup_id());
				intent.putExtra("groupn", group.getName());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
