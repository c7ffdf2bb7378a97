/*
 * Binds BingliRecordResult records to rows showing a time, the advice text and a grid of the
 * record's images. On each bind the grid gets a new ImageAdapter2 with the record's images, a
 * computed item width gw and the enclosing XListView. The column count follows the image count.
 */
package com.selrelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;
import com.selrelio.util.T;
import com.melsanor.yixin.model.result.BingliRecordResult;

import java.util.List;

import me.maxwin.view.XListView;

import tools.ImageUtils;

public class NewsAdapter2 extends BaseAdapter {
	private List<BingliRecordResult> listItems;
	TextView date_month;
	TextView date_day;
	TextView acti_festival;
	Context context;
	LayoutInflater listContainer;
	/**
	 * Passed unchanged to every row's ImageAdapter2.
	 */
	XListView mlstv;

	public NewsAdapter2(List<BingliRecordResult> listItems, Context context, XListView lstv) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		this.mlstv = lstv;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		BingliRecordResult bingliRecordResult = listItems.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.bingli_item, null);
			viewHolder.gridView = (GridView) convertView
					.findViewById(R.id.gridView);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_yizhutime = (TextView) convertView
					.findViewById(R.id.tv_yizhutime);
			viewHolder.tv_yizhucontent = (TextView) convertView
					.findViewById(R.id.tv_yizhucontent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both time views show the same getRtime value.
		viewHolder.tv_time.setText(bingliRecordResult.getRtime());
		viewHolder.tv_yizhutime.setText(bingliRecordResult.getRtime());
		viewHolder.tv_yizhucontent.setText(bingliRecordResult.getMedicaladvice());
		
		
		// The cast requires the adapter's context to be an Activity; any other context throws
		// ClassCastException here.
		int screenWidth = T.getDeviceWidth((Activity)context);
		// gw is 70% of the width minus 10dp in pixels. For example, with a width of 1080 and 10dp
		// equal to 30px, gw = 756 - 30 = 726.
		int gw = (int) (screenWidth * 0.7 - ImageUtils.dip2px(context, 10.0F));
		// One image uses 1 column and two images use 2. Any other count, including zero, uses 3.
		if (bingliRecordResult.getImgs().size() == 1) {

			viewHolder.gridView.setNumColumns(1);
		} else if (bingliRecordResult.getImgs().size() == 2) {

			viewHolder.gridView.setNumColumns(2);
		} else {
			
				
			viewHolder.gridView.setNumColumns(3);
		}
		// A fresh adapter on every bind makes a recycled row's grid show only this record's
		// images.
		viewHolder.gridView.setAdapter(new ImageAdapter2(bingliRecordResult.getImgs(),
				context, gw,mlstv));

		return convertView;
	}

	static class ViewHolder {
		GridView gridView;
		TextView tv_time;
		TextView tv_yizhutime;
		TextView tv_yizhucontent;
	}
}
