/*
 * Shows incoming friend requests. Each list item is a map keyed by the current user's uid, and its
 * value is a Myfriend2 whose content is MyFriend JSON, parsed again on every bind. The accept
 * button reads the service from XXApp at click time. If the service is authenticated, the button
 * accepts the request, adds the roster item and switches to its added state. It then saves the
 * MyFriend with isReceived set to 1 back through MyfriendDao, keyed by uid and message id.
 */
package com.selrelio.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.selrelio.app.XXApp;
import com.selrelio.service.XXService;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.PreferenceUtils;
import com.melsanor.yixin.db.MyfriendDao;
import com.melsanor.yixin.model.MyFriend;
import com.melsanor.yixin.model.Myfriend2;

import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

public class NewFriendAdapter extends BaseAdapter {
	private static final String TAG = "TopicListAdapter";
	private List<HashMap<String, Object>> list;
	private Context mContext;
	private MyfriendDao myfriendDao;
	private XXService mXxService;
	Gson gson;
	/**
	 * This field and myfriend2 hold whichever row was bound last and are overwritten on every
	 * getView.
	 */
	MyFriend myFriend;
	Myfriend2 myfriend2=null;
	ImageUtil imageUtil;

	public NewFriendAdapter(List<HashMap<String, Object>> list, Context context) {
		this.list = list;
		this.mContext = context;
		this.myfriendDao = new MyfriendDao(mContext);
		gson = new Gson();
		imageUtil = new ImageUtil(context);

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> hashMap = list.get(position);
		// The map key is the stored "uid" preference as a string, with a default of 0; for
		// example, uid 42 looks up "42".
		final Object object = hashMap.get(PreferenceUtils.getPrefInt(mContext, "uid", 0)+"");
		if(object instanceof Myfriend2){
			myfriend2 = (Myfriend2) object;
		}
		Gson gson2=new Gson();
		System.out.println("myfriend2.getContent()---"+myfriend2.getContent());
		// The content column holds the MyFriend as JSON, and it is decoded again on each bind.
		myFriend = gson2.fromJson(myfriend2.getContent(), MyFriend.class);
		System.out.println("myFriend---"+myFriend);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.newfriend_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head);
			viewHolder.iv_sex = (ImageView) convertView
					.findViewById(R.id.iv_sex);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_age = (TextView) convertView
					.findViewById(R.id.tv_age);
			viewHolder.tv_msg = (TextView) convertView
					.findViewById(R.id.tv_msg);
			viewHolder.btn_receive = (Button) convertView
					.findViewById(R.id.btn_receive);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			
		}
		viewHolder.tv_name.setText(myFriend.getName());
		viewHolder.tv_age.setText(myFriend.getAge() + "");
		// isReceived 1 disables the button as already added, and any other value enables it. Both
		// branches set text and state, so a recycled button never keeps the old label.
		if(myFriend.getIsReceived()==1){
			viewHolder.btn_receive.setEnabled(false);
			viewHolder.btn_receive.setText("已添加");
		}else{
			viewHolder.btn_receive.setEnabled(true);
			viewHolder.btn_receive.setText("接受");
		}
		String head = myFriend.getHeadpicUrlstr();
		int sex=myFriend.getSex();
		if (sex == 0) {
			viewHolder.iv_sex.setImageResource(R.drawable.man);
		} else {
			viewHolder.iv_sex.setImageResource(R.drawable.woman);
		}
		System.out.println("newFriendAdaper---name--" + hashMap.get("name")
				+ "--age--" + hashMap.get("age") + "--url--" + head + "presence--"+hashMap.get("presence"));
		// The head URL is used exactly as stored in the JSON.
		imageUtil.getImageLoader().displayImage(head,
				viewHolder.iv_head, imageUtil.getImageDisplayImageOptions());
		viewHolder.tv_msg.setText(myFriend.getTitle());
		// Keep this row's friend for the click handler; the fields change with every bound row
		final MyFriend itemFriend = myFriend;
		final Myfriend2 itemFriend2 = myfriend2;
		viewHolder.btn_receive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The service is looked up at click time. When it is null or not logged in, nothing
				// is sent and the row stays unaccepted, so the tap can be repeated.
				mXxService=XXApp.getInstance().getmXxService();

				// 接受添加好友
				
				String toUser=itemFriend.getJid();
				// The current user's JID is the uid plus the fixed server domain suffix.
				String fromUser=PreferenceUtils.getPrefInt(mContext, "uid", 0)+"@service.example";
				final Presence responsePresence = new Presence(
						Presence.Type.subscribed);
				responsePresence.setTo(fromUser);
				responsePresence.setFrom(toUser);
				if (mXxService != null && mXxService.isAuthenticated()) {
					System.out.println("fromUser--"+fromUser+"---toUser"+toUser);
					// The request is accepted first and then the roster item is added. Both calls
					// take the current user's JID first and the requester's JID second.
					mXxService.jieshou(fromUser, toUser);
				mXxService.addRosterItem(fromUser, toUser, null, "");
					// 通知界面改变
					Button btn = (Button) v;
					btn.setEnabled(false);
					btn.setText("已添加");
					
					// The updated MyFriend is serialized in full and replaces the content column
					// of the row matched by the Myfriend2 uid and msgId.
					itemFriend.setIsReceived(1);
					String tt1=gson.toJson(itemFriend);
					ContentValues values=new ContentValues();
					values.put("content", tt1);
					myfriendDao.updateFriend(values, itemFriend2.getUid()+"", itemFriend2.getMsgId());
				}
			}
		});

		return convertView;
	}

	/**
	 * Uses the same fallback order as the roster-name helper: display name, then the JID local
	 * part, then the full user string.
	 */
	private String getName(RosterEntry entry) {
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

	static class ViewHolder {
		private ImageView iv_head;
		private ImageView iv_sex;
		private TextView tv_name;
		private TextView tv_age;
		private TextView tv_msg;
		private Button btn_receive;
	}

	/**
	 * Drops everything from the first '/' on and lowercases the rest, so "User@host/res" becomes
	 * "user@host".
	 */
	private String getJabberID(String from) {
		String[] res = from.split("/");
		return res[0].toLowerCase();
	}
}
