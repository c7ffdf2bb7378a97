/*
 * Turns each circle post into a row of the collection layout: a type label, the post text and a
 * short time, with the consultation marker hidden. A tap stores the post on the application object
 * and then opens the detail screen, which reads the post from there. The store must therefore come
 * before the activity starts.
 */
package com.selrelio.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;
import com.melsanor.yixin.activity.TangyouquanDetailActivity;
import com.melsanor.yixin.model.result.TangYouQuanResult;
import com.selrelio.app.XXApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The circle posts the doctor took part in, shown like the collections; a tap opens the post.
 */
public class JoinSubjectAdapter extends BaseAdapter {
	private List<TangYouQuanResult> list;
	private Activity mContext;

	public JoinSubjectAdapter(List<TangYouQuanResult> list, Activity context) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mycollection_list_item, null);
		}
		final TangYouQuanResult result = list.get(position);
		// stype 0 is a share, 1 a request for help, as in MycollectionAdapter
		((TextView) convertView.findViewById(R.id.tv_type)).setText(result.getShare().getStype() == 1 ? "【求助】" : "【分享】");
		((TextView) convertView.findViewById(R.id.tv_content)).setText(result.getShare().getSdata());
		// The shared row layout has a consultation field that does not apply to these posts.
		convertView.findViewById(R.id.tv_wenzhen).setVisibility(View.GONE);
		String time = "";
		// Cuts a yyyy-MM-dd HH:mm:ss time down to month-day hour:minute. A time in any other form
		// leaves the label empty, because time keeps its empty starting value.
		try {
			time = new SimpleDateFormat("MM-dd HH:mm").format(
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(result.getShare().getStime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		((TextView) convertView.findViewById(R.id.tv_time)).setText(time);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the detail screen reads the post from the application
				XXApp.getInstance().setTangYouQuanResult(result);
				mContext.startActivity(new Intent(mContext, TangyouquanDetailActivity.class));
			}
		});
		return convertView;
	}
}
