/*
 * Binds a list of MyTangyou entries to rows that show a letter header, name, avatar and sex icon,
 * plus a checkbox while XXApp is in mark mode. Checked entries are gathered in mTempList, which is
 * passed to XXApp after each change. The constructor registers a receiver for
 * "com.refresh.action". Its "index" extra is stored, and the next binding pass applies it: 1
 * selects every row and any other nonzero value clears the selection. The host must call
 * unregisterReceiver before it goes away. Each bound row also stores its avatar URL under the
 * friend id in preferences and in UserHeadDao.
 */
package com.selrelio.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;
import com.selrelio.app.XXApp;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.PreferenceUtils;
import com.melsanor.yixin.db.UserHeadDao;
import com.melsanor.yixin.model.MyTangyou;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.util.StringUtils;

public class MytangyouAdapter extends BaseAdapter implements SectionIndexer {
	protected static final String TAG = "MyfriendAdapter";
	protected List<MyTangyou> list;
	protected Context mContext;
	
	ImageUtil imageUtil;
	UserHeadDao userHeadDao;
	/**
	 * Created once in the constructor and registered there; unregisterReceiver removes it again.
	 */
	private TangyouRecevier mTangyouReceiver;
	private IntentFilter mIntentFilter;
	/**
	 * Entries whose checkbox is checked. The list is passed to XXApp after every change, and
	 * getView compares rows against XXApp's list, not this one.
	 */
	protected List<MyTangyou> mTempList;
	/**
	 * Last "index" extra received by the receiver. 0 means nothing is pending. It is reset to 0
	 * once applied while XXApp's index mark is 1.
	 */
	private int index = 0;

	public MytangyouAdapter(List<MyTangyou> list, Context context) {
		this.list = list;
		mContext=context;
		imageUtil = new ImageUtil(context);
		userHeadDao = new UserHeadDao(context);
		if (mTangyouReceiver == null) {
			mTangyouReceiver = new TangyouRecevier();
		}
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter("com.refresh.action");// 是action的String
		}
		// Each constructed adapter registers its own receiver, so each construction needs one
		// matching unregisterReceiver call.
		mContext.registerReceiver(mTangyouReceiver, mIntentFilter);
		if (mTempList == null) {
			mTempList = new ArrayList<MyTangyou>();
		}else{
			mTempList.clear();
		}
	}

	/**
	 * 注销广播接收器. The host calls this when it is destroyed, so the receiver does not outlive it.
	 */
	public void unregisterReceiver() {
		mContext.unregisterReceiver(mTangyouReceiver);
	}

	/**
	 * Only the data reference changes. mTempList keeps entries selected before, even if they are
	 * missing from the new list.
	 */
	public void updateListView(List<MyTangyou> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyTangyou myTangyou = list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_myfriend_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.catalog = (TextView) convertView
					.findViewById(R.id.catalog);
			viewHolder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head);
			viewHolder.iv_sex = (ImageView) convertView
					.findViewById(R.id.iv_sex);
			viewHolder.myFriendCheckBox = (CheckBox) convertView
					.findViewById(R.id.my_friend_item_checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A header shows only on the first row of its section. For example, with titles "A", "A",
		// "B", row 1 gets section 'A', getPositionForSection returns 0, and its header is hidden.
		// Row 2 gets section 'B', the lookup returns 2, and its header is shown.
		int section = getSectionForPosition(position);

		if (position == getPositionForSection(section)) {
			viewHolder.catalog.setVisibility(View.VISIBLE);
			viewHolder.catalog.setText(myTangyou.getTitle());
		} else {
			viewHolder.catalog.setVisibility(View.GONE);
		}

		if (XXApp.getInstance().isMark()) {
			viewHolder.myFriendCheckBox.setVisibility(View.VISIBLE);
			// The listener is set before the setChecked calls below, so those programmatic changes
			// also add or remove this row's entry.
			viewHolder.myFriendCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked == true) {
								// Uses MyTangyou equality, so the same entry is never added twice.
								if (!mTempList.contains(list.get(position))) {
									mTempList.add(list.get(position));
								}
							} else {
								mTempList.remove(list.get(position));
							}
							XXApp.getInstance().setmTangyouList(mTempList);
						}
					});
		}
		if (index != 0) {
			// Select all: only the first row bound after the broadcast fills mTempList with the
			// whole list and resets index. Later rows are checked by the shared-selection test
			// below.
			if (index == 1) {

				if (XXApp.getInstance().getIndexMark() == 1) {
					if (mTempList != null) {
						// Cleared first so the whole list is not appended onto an earlier selection.
						mTempList.clear();
					}

					mTempList.addAll(list);
					viewHolder.myFriendCheckBox.setChecked(true);
					XXApp.getInstance().setmTangyouList(mTempList);
					index = 0;

				}
			} else {
				// Any nonzero index other than 1 means clear all: the shared list is removed and
				// index is reset.
				if (XXApp.getInstance().getIndexMark() == 1) {

					viewHolder.myFriendCheckBox.setChecked(false);
					XXApp.getInstance().removeTangyouList();
					index = 0;
				}
			}
		}
		// An empty shared selection unchecks the row, so a recycled view does not keep an old
		// check mark. Otherwise the row is checked only if it is in the shared selection.
		if (XXApp.getInstance().getmTangyouList() != null) {
			if (XXApp.getInstance().getmTangyouList().size() == 0) {

				viewHolder.myFriendCheckBox.setChecked(false);
			} else {
				viewHolder.myFriendCheckBox.setChecked(XXApp.getInstance()
						.getmTangyouList().contains(myTangyou));
			}
		}

		viewHolder.tv_title.setText(myTangyou.getName());
		// The placeholder is set first, so a recycled view does not show the previous row's avatar
		// while the new one loads.
		viewHolder.iv_head.setImageResource(R.drawable.nan);

			if (myTangyou != null) {

				imageUtil.getImageLoader().displayImage(
						"http://api.service.example:8000/"+(myTangyou.getHead()),
						viewHolder.iv_head, imageUtil.getImageDisplayImageOptions());
			}
			// 存入数据库
			PreferenceUtils.setPrefString(mContext,
					myTangyou.getFid() + "@service.example",
					"http://api.service.example:8000/"+(myTangyou.getHead()));
			// The same key and URL go to preferences and to UserHeadDao, and both are rewritten
			// every time the row is bound.
			userHeadDao.save(myTangyou.getFid() + "@service.example",
					"http://api.service.example:8000/"+(myTangyou.getHead()));

		// Sex 0 shows the man icon, and any other value shows the woman icon.
		if (myTangyou.getSex() == 0) {
			viewHolder.iv_sex.setImageResource(R.drawable.man);
		} else {
			viewHolder.iv_sex.setImageResource(R.drawable.woman);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView catalog;// 首字母
		CheckBox myFriendCheckBox = null;
		TextView tv_title;
		ImageView iv_head;
		ImageView iv_sex;

	}

	/**
	 * Returns the character code of the title's first character as written, so a title starting
	 * with 'B' gives 66.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getTitle().charAt(0);
	}

	/**
	 * Scans from the top and returns the first row whose uppercased title initial equals section,
	 * or -1 when none matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getTitle();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Trims the string and uppercases its first character. For example, " zhang" gives "Z", and
	 * "1abc" gives "#" because it is not A–Z.
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@SuppressWarnings("rawtypes")
	public Object[] getSections() {
		return null;
	}

	/**
	 * Only records the index and asks for a rebind; getView does the actual selection change.
	 */
	class TangyouRecevier extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.refresh.action")) {
				index = intent.getIntExtra("index", 0);
				notifyDataSetChanged();
			}

		}
	}

	/**
	 * Falls back from the roster name, to the local part of the user's JID, and then to the full
	 * user string.
	 */
	public String getName(RosterEntry entry) {
		String name = entry.getName();
		if (name != null && name.length() > 0) {
			return name;
		}
		name = StringUtils.parseName(entry.getUser());
		if (name.length() > 0) {
			return name;
		}

		return entry.getUser();
	}

	
}
