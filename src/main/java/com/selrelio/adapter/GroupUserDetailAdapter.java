/*
 * Lists group members grouped by the first character of each title. A section header appears above
 * the first member of each group, and every row shows the member's name, avatar and a sex icon.
 * getSectionForPosition and getPositionForSection together decide which rows carry a header. The
 * constructor registers a receiver for a refresh broadcast that stores an index and redraws the
 * list, and unregisterReceiver must be called to release it. updateListView swaps in a new backing
 * list.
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
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;
import com.selrelio.util.ImageUtil;
import com.melsanor.yixin.db.UserHeadDao;
import com.melsanor.yixin.model.result.GetGroupUserResult;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.util.StringUtils;

public class GroupUserDetailAdapter extends BaseAdapter implements SectionIndexer {

    protected static final String TAG = "MyfriendAdapter";

    /**
     * Every entry needs a non-empty title, because the section lookups read charAt(0).
     */
    protected List<GetGroupUserResult> list = null;
    protected Context mContext = null;

    protected List<GetGroupUserResult> mTempList = null;

    private TangyouRecevier mTangyouReceiver;
    private IntentFilter mIntentFilter;

    ImageUtil imageUtil;
    UserHeadDao userHeadDao;
    public GroupUserDetailAdapter(List<GetGroupUserResult> list, Context mContext) {
		super();
		this.list = list;
		this.mContext = mContext;
		imageUtil = new ImageUtil(mContext);
		userHeadDao = new UserHeadDao(mContext);

        if (null == mTangyouReceiver) {
            mTangyouReceiver = new TangyouRecevier();
        }

        if (null == mIntentFilter) {
            mIntentFilter = new IntentFilter("com.refresh.action");

        }
        // The receiver is registered on the Context passed in, and unregisterReceiver releases it
        // through that same Context.
        mContext.registerReceiver(mTangyouReceiver, mIntentFilter);
        
        if(null == mTempList){
        	mTempList = new ArrayList<GetGroupUserResult>();
        }else{
        	mTempList.clear();
        }
	}

    /**
     * 注销广播接收器. The host calls this before it replaces this adapter and when it is destroyed.
     */
    public void unregisterReceiver() {
        mContext.unregisterReceiver(mTangyouReceiver);
    }

    /**
     * Stores the given reference without copying it, then redraws.
     */
    public void updateListView(List<GetGroupUserResult> list) {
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
    
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        GetGroupUserResult myTangyou = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_myfriend_item, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
             holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.myFriendCheckBox = (CheckBox) convertView.findViewById(R.id.my_friend_item_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

//         根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
//         如果当前位置等于该分类首字母的Char的位置 ，则认为此位置为该分类的第一个位置
        if (position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(myTangyou.getTitle());
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        
        holder.tv_title.setText(myTangyou.getName());
         // A null or empty head falls back to the default drawable. Otherwise the image loader
         // fetches the head path under a fixed server prefix.
         if (myTangyou.getHead() != null) {
             if(!myTangyou.getHead().equals("")){
                    imageUtil.getImageLoader().displayImage("http://api.service.example:8000/"+myTangyou.getHead(),holder.iv_head,imageUtil.getImageDisplayImageOptions());
            }else {
               holder.iv_head.setImageResource(R.drawable.nan);
            }
        } else {
            holder.iv_head.setImageResource(R.drawable.nan);
        }
        // Any value other than exactly this string, including null, shows the other icon.
        if("男".equals(myTangyou.getSex())){
        	 holder.iv_sex.setImageResource(R.drawable.man);
         }else {
        	 holder.iv_sex.setImageResource(R.drawable.woman);
         }


        return convertView;

    }

    static class ViewHolder {
        TextView tv_title;
        TextView catalog;
        ImageView iv_head;
        ImageView iv_sex;
        CheckBox myFriendCheckBox = null;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the first character's int code without changing its case.
        return list.get(position).getTitle().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // A linear scan, so each call, and therefore each row bind, can cost up to one pass over
        // the whole list.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getTitle();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        // Returned when no title's upper-cased first character equals section.
        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String str) {
        // Example: "  bob" gives "B" and "1st" gives "#". An empty or all-space string throws,
        // because substring(0, 1) needs at least one character.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
	 * 获取显示名
	 */
	public String getName(RosterEntry userEntry) {
		// Falls back from the roster name to the local part of the JID via StringUtils.parseName,
		// and then to the whole JID if that part is empty. Example: an empty name and user
		// "42@host" give "42".
		String name = userEntry.getName();
		if (name == null || name.length() <= 0) {
			name = StringUtils.parseName(userEntry.getUser());
			if (name.length() <= 0) {
				name = userEntry.getUser();
			}
		}
		return name;
	}
    

    class TangyouRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Redraws when the refresh broadcast arrives. A missing "index" extra defaults to 0.
            if (arg1.getAction().equals("com.refresh.action")) {
                index = arg1.getIntExtra("index", 0);
                notifyDataSetChanged();
            }

        }

    }

    private int index = 0;

}
