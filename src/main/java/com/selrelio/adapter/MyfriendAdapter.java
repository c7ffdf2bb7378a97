/*
 * Binds each contact to a friend row: the name, a head picture and a sex icon, with the catalog
 * header hidden. The check box is shown or hidden for every row by the flag given at construction;
 * its checked state is not set here.
 */
package com.selrelio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;
import com.melsanor.yixin.model.result.MyContactsResult;
import com.selrelio.util.ImageUtil;

import java.util.List;

/**
 * The doctor's friends, in MytangyouAdapter's rows: head, name and sex, and a check box when
 * showCheck is set (the permission list).
 */
public class MyfriendAdapter extends BaseAdapter {
	private List<MyContactsResult> list;
	private Activity mContext;
	private boolean showCheck;
	private ImageUtil imageUtil;

	public MyfriendAdapter(List<MyContactsResult> list, Activity context, boolean showCheck) {
		this.list = list;
		this.mContext = context;
		this.showCheck = showCheck;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_myfriend_item, null);
		}
		MyContactsResult friend = list.get(position);
		// The row layout carries a catalog heading that this list does not use.
		convertView.findViewById(R.id.catalog).setVisibility(View.GONE);
		((CheckBox) convertView.findViewById(R.id.my_friend_item_checkbox)).setVisibility(showCheck ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(friend.getName());
		ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
		// The default head is set first, so a recycled row does not show the previous friend's
		// picture until the new one replaces it.
		iv_head.setImageResource(R.drawable.nan);
		// The head path is appended to the server root as it stands; a null head puts the text
		// null into the address.
		imageUtil.getImageLoader().displayImage("http://api.service.example:8000/" + friend.getHead(), iv_head,
				imageUtil.getImageDisplayImageOptions());
		// sex 0 is a man, as in MytangyouAdapter
		((ImageView) convertView.findViewById(R.id.iv_sex)).setImageResource(friend.getSex() == 0 ? R.drawable.man : R.drawable.woman);
		return convertView;
	}
}
