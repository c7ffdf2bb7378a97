/*
 * Shows blood-glucose readings as a table: one row per XueTangResult, with its date and eight
 * values in fixed columns. Each value is coloured by setTextColor against the low and high bounds
 * held in XXApp, and zero values are blanked. A separator line above the first row is shown only
 * at position 0, and that visibility is reset on recycled views.
 */
package com.selrelio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;
import com.selrelio.app.XXApp;
import com.melsanor.yixin.model.result.XueTangResult;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class BiaogeAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	List<XueTangResult> data = null;
	Context context;
	LinearLayout ll_pinglun;
	ImageView button;

	private PopupWindow popupWindow;

	public BiaogeAdapter(List<XueTangResult> data, Context context) {

		this.data = data;
		this.context = context;
		// 用于初始化 inflater
		inflater = LayoutInflater.from(context);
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

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup root) {
		ViewHolder viewHolder;
		// This local hides the data list field, so inside getView data means the single row's
		// record.
		final XueTangResult data = (XueTangResult) getItem(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.biaoge_item, null);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);

			viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
			viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
			viewHolder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
			viewHolder.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);
			viewHolder.tv_5 = (TextView) convertView.findViewById(R.id.tv_5);
			viewHolder.tv_6 = (TextView) convertView.findViewById(R.id.tv_6);
			viewHolder.tv_7 = (TextView) convertView.findViewById(R.id.tv_7);
			viewHolder.tv_8 = (TextView) convertView.findViewById(R.id.tv_8);
			viewHolder.view_upline = convertView.findViewById(R.id.view_upline);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_date.setText(data.getRtime());
		// Rebinding must reset visibility both ways, or a recycled first-row view would carry its
		// top line onto later rows.
		if (position == 0) {
			viewHolder.view_upline.setVisibility(View.VISIBLE);
		} else {
			viewHolder.view_upline.setVisibility(View.GONE);
		}
		// 设置数据及颜色
		viewHolder.tv_1.setText(data.getBgvalues().get(0) + "");
		viewHolder.tv_2.setText(data.getBgvalues().get(1) + "");
		viewHolder.tv_3.setText(data.getBgvalues().get(2) + "");
		viewHolder.tv_4.setText(data.getBgvalues().get(3) + "");
		viewHolder.tv_5.setText(data.getBgvalues().get(4) + "");
		viewHolder.tv_6.setText(data.getBgvalues().get(5) + "");
		viewHolder.tv_7.setText(data.getBgvalues().get(6) + "");
		viewHolder.tv_8.setText(data.getBgvalues().get(7) + "");

		// Colouring runs after setText because setTextColor may blank a zero value, which would
		// otherwise be overwritten.
		setTextColor(data.getBgvalues().get(0), viewHolder.tv_1);
		setTextColor(data.getBgvalues().get(1), viewHolder.tv_2);
		setTextColor(data.getBgvalues().get(2), viewHolder.tv_3);
		setTextColor(data.getBgvalues().get(3), viewHolder.tv_4);
		setTextColor(data.getBgvalues().get(4), viewHolder.tv_5);
		setTextColor(data.getBgvalues().get(5), viewHolder.tv_6);
		setTextColor(data.getBgvalues().get(6), viewHolder.tv_7);
		setTextColor(data.getBgvalues().get(7), viewHolder.tv_8);
		return convertView;
	}

	private static class ViewHolder {
		public TextView tv_date;
		public TextView tv_1;
		public TextView tv_2;
		public TextView tv_3;
		public TextView tv_4;
		public TextView tv_5;
		public TextView tv_6;
		public TextView tv_7;
		public TextView tv_8;
		public View view_upline;
	}

	@SuppressLint("ResourceAsColor")
	public void setTextColor(double vaule, TextView textView) {
		if (vaule <= XXApp.getInstance().getHigh_value()
				&& vaule >= XXApp.getInstance().getLow_value()) {
			textView.setTextColor(context.getResources().getColor(
					R.color.middle));
		}
		if (vaule > XXApp.getInstance().getHigh_value()) {
			textView.setTextColor(context.getResources()
					.getColor(R.color.high));
		}
		if (vaule < XXApp.getInstance().getLow_value()) {
			textView.setTextColor(context.getResources().getColor(R.color.low));
		}
		// A reading of 0 has first been coloured as low (when the low bound is positive) and is
		// then shown as an empty cell.
		if (vaule == 0) {
			textView.setText("");
		}
	}

}
