/*
 * Shows a head picture for each comment record's user. Each picture is loaded through the image
 * loader from a fixed server root joined with the user's head path.
 */
package com.selrelio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldelix.bbtdoctor.R;
import com.melsanor.yixin.model.result.CommentsResult;
import com.selrelio.util.ImageUtil;

import java.util.List;

/**
 * The heads of the users who liked a post.
 */
public class GridZanAdapter extends BaseAdapter {
	private List<CommentsResult> list;
	private Activity mContext;
	private ImageUtil imageUtil;

	public GridZanAdapter(Activity context, List<CommentsResult> list) {
		this.mContext = context;
		this.list = list;
		// One ImageUtil per adapter supplies both the loader and the display options that getView
		// uses.
		imageUtil = new ImageUtil(context);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.image, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_myimage);
		// The head path is appended to the root as it stands, so it must be relative and have no
		// leading slash; a null head puts the text null into the address.
		imageUtil.getImageLoader().displayImage(
				"http://api.health-app.example:8000/" + list.get(position).getUser().getHead(), iv,
				imageUtil.getImageDisplayImageOptions());
		return convertView;
	}
}
