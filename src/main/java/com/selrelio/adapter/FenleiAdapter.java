/*
 * Lists a fixed array of category names, one text row each, in the bank chooser's row layout;
 * getItem returns the name at the given position.
 */
package com.selrelio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;

/**
 * The record categories to filter by, one per row; the list's item click picks one.
 */
public class FenleiAdapter extends BaseAdapter {
	private String[] arr;
	private Activity mContext;

	public FenleiAdapter(String[] arr, Activity context) {
		this.arr = arr;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return arr.length;
	}

	@Override
	public Object getItem(int position) {
		return arr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is passed in; the text is set on every
			// call, so a reused row never keeps an old name.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bankchoose_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_bank_name_choose)).setText(arr[position]);
		return convertView;
	}
}
