/*
 * Fills a grid of exactly three cells, each showing the same gallery placeholder drawable.
 */
package com.selrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldelix.bbtdoctor.R;

/**
 * The sample feed's picture grid: three placeholder pictures.
 */
public class ImageAdapter extends BaseAdapter {
	private Context mContext;

	public ImageAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// The count is fixed and does not depend on any data; getItem and getItemId just return
		// the position.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.image, null);
		}
		((ImageView) convertView.findViewById(R.id.iv_myimage)).setImageResource(R.drawable.wxxmpp_icon_gallery_normal);
		return convertView;
	}
}
