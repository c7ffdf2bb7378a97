/*
 * Shows a list of strings, one per cell, in the bank chooser's row layout. getCount reads the
 * list's size on each call.
 */
package com.selrelio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;

import java.util.List;

/**
 * The entries added so far (complications, family history), one per cell.
 */
public class GridAdapter extends BaseAdapter {
	private List<String> list;
	private Activity mContext;

	public GridAdapter(Activity context, List<String> list) {
		this.mContext = context;
		// The list is kept, not copied, so the caller's later additions show once
		// notifyDataSetChanged runs.
		this.list = list;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bankchoose_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_bank_name_choose)).setText(list.get(position));
		return convertView;
	}
}
