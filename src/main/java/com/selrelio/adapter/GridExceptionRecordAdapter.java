/*
 * Draws one grid cell for each map that holds a Float "value" and a "name" label. Each value is
 * coloured by comparing it with the high and low bounds given at construction.
 */
package com.selrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;

import java.util.HashMap;
import java.util.List;

public class GridExceptionRecordAdapter extends BaseAdapter {
	private List<HashMap<String, Object>> data;
	private Context context;
	float high;
	float low;
	/**
	 * Not read in this class; labels come from each map's "name" entry instead.
	 */
	String[] countries2 = { "早起空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后",
			"睡前", "随机" };
	public GridExceptionRecordAdapter(Context context,
			List<HashMap<String, Object>> data,float high,float low) {
		this.context = context;
		this.data = data;
		this.high=high;
		this.low=low;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_item, null);
			holder.tv_sjd = (TextView) convertView.findViewById(R.id.tv_sjd);
			holder.tv_up = (TextView) convertView.findViewById(R.id.tv_up);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cast requires "value" to be a Float, and any other boxed type throws
		// ClassCastException here.
		float value = (Float) data.get(position).get("value");
		// A -1 value hides the cell. ExceptionRecordAdapter already leaves such values out of the
		// maps it builds.
		if (value == -1) {
			convertView.setVisibility(View.GONE);
		} else {
			holder.tv_up.setText(value + "");
			String name = (String) data.get(position).get("name");
			holder.tv_sjd.setText(name);
			// Values strictly above high take the high colour and values strictly below low take
			// the low colour. A value equal to either bound counts as middle. Example: with high
			// 7.0 and low 3.9, 7.0 is middle, 7.1 is high and 3.8 is low.
			if (value>high) {
				holder.tv_up.setTextColor(context.getResources().getColor(
						R.color.high));
			} else if (value < low) {
				holder.tv_up.setTextColor(context.getResources().getColor(
						R.color.low));
			} else {
				holder.tv_up.setTextColor(context.getResources().getColor(
						R.color.middle));
			}

		}

		return convertView;
	}

	private static class ViewHolder {
		TextView tv_sjd;
		TextView tv_up;
	}
}
