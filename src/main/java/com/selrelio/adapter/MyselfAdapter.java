/*
 * Builds the menu on the user's own page from two parallel lists: arr supplies titles and the row
 * count, and picarr supplies the icon for each position. Rows 0 and 4 depend on user_status. Only
 * status 2 enables them and gives them the normal icon, dark text and arrow; otherwise isEnabled
 * returns false and they show a greyed icon and text. Rows 5 and 6 show a badge according to
 * preference flags, and row 6 alone shows a divider line.
 */
package com.selrelio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;
import com.selrelio.app.XXApp;
import com.selrelio.util.PreferenceUtils;

import java.util.List;

public class MyselfAdapter extends BaseAdapter {

	private Context mContext;

	private static final String TAG = "RecordAdapter";
	public static boolean isReadAddFriend;

	private List<String> arr;

	/**
	 * Read with the same index as arr, so it needs at least as many entries as arr.
	 */
	private List<Integer> picarr;

	/**
	 * Only the value 2 unlocks rows 0 and 4.
	 */
	private int user_status;

	public MyselfAdapter(List<Integer> picarr, List<String> arr,
			Context context, int user_status) {
		this.arr = arr;
		this.picarr = picarr;
		this.mContext = context;

		this.user_status = user_status;
	}

	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than an entry of arr.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A false result makes ListView treat the row as not clickable. With user_status 1, positions
	 * 0 and 4 return false and all other positions return true.
	 */
	@Override
	public boolean isEnabled(int position) {
		boolean enabled = true;

		if (position == 0) {
			if (user_status == 2) {
				enabled = true;
			} else {
				enabled = false;
			}
		} else if (position == 4) {
			if (user_status == 2) {
				enabled = true;
			} else {
				enabled = false;
			}
		} else {
			enabled = true;
		}

		return enabled;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myself_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
			viewHolder.iv_num = (ImageView) convertView.findViewById(R.id.iv_num);
			viewHolder.iv_r = (ImageView) convertView.findViewById(R.id.iv_r);
			viewHolder.view_line = convertView.findViewById(R.id.view_line);

			viewHolder.rl1 = (RelativeLayout) convertView.findViewById(R.id.rl1);
			viewHolder.rl2 = (RelativeLayout) convertView.findViewById(R.id.rl2);

			viewHolder.iv_doctorhead = (ImageView) convertView.findViewById(R.id.iv_doctorhead);
			viewHolder.tv_doctorname = (TextView) convertView.findViewById(R.id.tv_doctorname);
			viewHolder.tv_institution = (TextView) convertView.findViewById(R.id.tv_institution);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		XXApp.getInstance().getPresence();

		// The badge is hidden on every bind because a recycled row may still show it; only
		// positions 5 and 6 can turn it back on.
		viewHolder.iv_num.setVisibility(View.GONE);

		if (position == 5) {
			// isFirstSupport defaults to true, so the badge shows until that preference is stored
			// as false; "me" defaults to false.
			boolean isFirstSupport = PreferenceUtils.getPrefBoolean(mContext, "isFirstSupport", true);

			if (isFirstSupport) {
				viewHolder.iv_num.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_num.setVisibility(View.GONE);
			}
		}

		if (position == 6) {// 图标
			boolean isShowMe = PreferenceUtils.getPrefBoolean(mContext, "me", false);

			if (isShowMe) {
				viewHolder.iv_num.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_num.setVisibility(View.GONE);
			}
		}

		// rl1 and rl2 are hidden for every position.
		viewHolder.rl2.setVisibility(View.GONE);
		viewHolder.rl1.setVisibility(View.GONE);

		viewHolder.tv_title.setText(arr.get(position));
		if (position == 0) {
			if (user_status != 2) {
				viewHolder.iv_title.setImageResource(R.drawable.icon_tyl_jz);
				// Locked rows use light grey 204 text, while enabled rows use 102.
				viewHolder.tv_title.setTextColor(Color.rgb(204, 204, 204));
				viewHolder.iv_r.setVisibility(View.GONE);
			} else {
				viewHolder.iv_title.setImageResource(picarr.get(position));
				viewHolder.tv_title.setTextColor(Color.rgb(102, 102, 102));
				viewHolder.iv_r.setVisibility(View.VISIBLE);
			}
		} else if (position == 4) {
			if (user_status != 2) {
				viewHolder.iv_title.setImageResource(R.drawable.icon_sendyq_jz);
				viewHolder.tv_title.setTextColor(Color.rgb(204, 204, 204));
				viewHolder.iv_r.setVisibility(View.GONE);
			} else {
				viewHolder.iv_title.setImageResource(picarr.get(position));
				viewHolder.tv_title.setTextColor(Color.rgb(102, 102, 102));
				viewHolder.iv_r.setVisibility(View.VISIBLE);
			}
		} else {
			viewHolder.iv_title.setImageResource(picarr.get(position));
			viewHolder.tv_title.setTextColor(Color.rgb(102, 102, 102));
			viewHolder.iv_r.setVisibility(View.VISIBLE);
		}

		// The divider line is shown only under position 6.
		if (position == 6) {
			viewHolder.view_line.setVisibility(View.VISIBLE);
		} else {
			viewHolder.view_line.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the row's views so that a recycled row skips findViewById.
	 */
	static class ViewHolder {
		/** 标签名称 */
		private TextView tv_title, tv_doctorname, tv_institution;
		private TextView tv_title1;
		/** 标签图标 */
		private ImageView iv_title, iv_doctorhead;
		private ImageView iv_title1;
		/** 标签角标 */
		private ImageView iv_num;

		private ImageView iv_r;

		private View view_line;

		RelativeLayout rl1, rl2;
	}
}
