/*
 * Shows each group as a check box labelled with its name, ticked when the group's id is in the
 * hosting SetGroupsActivity's idList. Ticking a box adds the id to that shared list and unticking
 * removes it, so the activity reads the user's choices straight from the list.
 */
package com.selrelio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jaldelix.bbtdoctor.R;
import com.melsanor.yixin.activity.SetGroupsActivity;
import com.melsanor.yixin.model.result.TYGroup;

import java.util.List;

/**
 * The doctor's groups with a check box each; the ticked groups' ids are kept in the
 * SetGroupsActivity's idList, which its save button sends.
 */
public class SetGroupsAdapter extends BaseAdapter {
	private List<TYGroup> list;
	private Activity mContext;

	public SetGroupsAdapter(List<TYGroup> list, Activity context) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.setgroups_item, null);
		}
		final Integer groupId = list.get(position).getGroup_id();
		// The context must be a SetGroupsActivity, or this cast throws.
		final List<Integer> idList = ((SetGroupsActivity) mContext).idList;
		CheckBox check = (CheckBox) convertView.findViewById(R.id.ck_setgroups);
		check.setText(list.get(position).getName());
		// the listener goes after setChecked, so rebinding a recycled row changes nothing
		check.setOnCheckedChangeListener(null);
		check.setChecked(idList.contains(groupId));
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					idList.add(groupId);
				} else {
					// This removes by object, not by index, because groupId is an Integer; with an
					// int here the call would be remove(int index).
					idList.remove(groupId);
				}
			}
		});
		return convertView;
	}
}
