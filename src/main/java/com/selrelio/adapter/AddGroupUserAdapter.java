/*
 * Shows the contacts a doctor can add to a group chat as a letter-sectioned list with a checkbox
 * per row, keeping the hosting AddGroupPatientActivity's idList of chosen fids in step with the
 * boxes. isCheckMap holds the ticked row positions and is read back in getView, so recycled rows
 * show the right state. The checkbox listener writes to both isCheckMap and idList, and
 * updateListView rebuilds the map from idList whenever the list is replaced. The constructor
 * registers a receiver for "com.refresh.action" that redraws the list, so the host must call
 * unregisterReceiver before it goes away.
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

import cn.jalvador.util.Util;

import com.jaldelix.bbtdoctor.R;
import com.selrelio.util.ImageUtil;
import com.melsanor.yixin.activity.AddGroupPatientActivity;
import com.melsanor.yixin.db.UserHeadDao;
import com.melsanor.yixin.model.MyTangyou;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 添加群聊成员适配器
 */
public class AddGroupUserAdapter extends BaseAdapter implements SectionIndexer {

    protected static final String TAG = "MyfriendAdapter";
    /**
     * Last "index" extra taken from a refresh broadcast, or 0 when the extra is absent.
     */
    private int index = 0;
    protected List<MyTangyou> list;
    protected List<MyTangyou> mTempList;
    protected Context mContext;
    UserHeadDao userHeadDao;
    ImageUtil imageUtil;
    private TangyouRecevier mTangyouReceiver;
    private IntentFilter mIntentFilter;
    /**
     * Keys are row positions in the current list, not fids, so a new list ordering makes it stale
     * until updateListView rebuilds it.
     */
    Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

    public AddGroupUserAdapter(List<MyTangyou> list, Context context) {
        this.list = list;
        this.mContext = context;
        imageUtil = new ImageUtil(context);
        userHeadDao = new UserHeadDao(context);
        if (mTangyouReceiver == null) {
            mTangyouReceiver = new TangyouRecevier();
        }
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter("com.refresh.action");
        }
        // Registering here ties the receiver's lifetime to mContext, which is why
        // unregisterReceiver must be called exactly once later.
        mContext.registerReceiver(mTangyouReceiver, mIntentFilter);// 注册广播接收器
        if (mTempList == null) {
            mTempList = new ArrayList<MyTangyou>();
        } else {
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
     * isCheckMap is rebuilt from the selected fids, so checks stay with their contacts in the new
     * list.
     */
    public void updateListView(List<MyTangyou> list) {
        this.list = list;
        isCheckMap.clear();
        // The cast requires the adapter's context to be an AddGroupPatientActivity; any other
        // context throws ClassCastException here and in the checkbox listener.
        AddGroupPatientActivity mAddGroupPatientActivity = (AddGroupPatientActivity) mContext;
        for (int i = 0; i < list.size(); i++) {
            // Example: if idList holds fid 12 and the new list has that contact at index 3, only
            // key 3 is put, and all other rows show unticked.
            if (mAddGroupPatientActivity.idList.contains(Integer.valueOf(list.get(i).getFid()))) {
                isCheckMap.put(i, true);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across updateListView calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final MyTangyou mMyTangyou = list.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.groupt_myfriend_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            viewHolder.myFriendCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        // 相当于在setOnCheckedChangeListener又包裹了一层，是为了知道当前的位置，还有TAG只能顶一个参数，其余部分都可以增加位置标识

        viewHolder.myFriendCheckBox.setTag(position + "");
        // 复用的条目仍带着旧位置的监听，先移除，避免恢复勾选状态时误改选中列表
        viewHolder.myFriendCheckBox.setOnCheckedChangeListener(null);
        /**
         * 当条目变化时，及时的改变checkbox的状态
         */
        if (isCheckMap != null && isCheckMap.containsKey(position)) {
            viewHolder.myFriendCheckBox.setChecked(isCheckMap.get(position));
        } else {
            viewHolder.myFriendCheckBox.setChecked(false);
        }
        // A header is shown only on the first row of its letter. With titles A, A, B, row 1 maps
        // to section 'A', getPositionForSection returns 0, which is not 1, so row 1 hides its
        // catalog.
        if (position == getPositionForSection(section)) {
            viewHolder.catalog.setVisibility(View.VISIBLE);
            viewHolder.catalog.setText(mMyTangyou.getTitle());
        } else {
            viewHolder.catalog.setVisibility(View.GONE);
        }

        viewHolder.tv_title.setText(this.list.get(position).getName());

        // Attached only after setChecked has run, so restoring the saved state above never reaches
        // idList.
        viewHolder.myFriendCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                int radiaoId = Integer.parseInt(buttonView.getTag().toString());

                Util.print("radiaoId--" + radiaoId);

                AddGroupPatientActivity mAddGroupPatientActivity = (AddGroupPatientActivity) mContext;

                if (isChecked) {

                    isCheckMap.put(radiaoId, isChecked);

                    Util.print("list.get(position).getuid()-ddd-" + list.get(position).getFid());
                    // The fid is boxed to Integer so that the matching remove below takes it as an
                    // object to delete rather than as a list index.
                    mAddGroupPatientActivity.idList.add(Integer.valueOf(list.get(position).getFid()));
                } else {
                    isCheckMap.remove(Integer.valueOf(radiaoId));
                    // Removes the first matching fid from idList; a missing fid leaves the list
                    // unchanged.
                    mAddGroupPatientActivity.idList.remove(Integer.valueOf(list.get(position).getFid()));
                }

            }
        });

        // A null or empty head shows the default drawable.
        if (mMyTangyou.getHead() != null) {
            if (!mMyTangyou.getHead().equals("")) {

                // The stored head is a path relative to the image server, and the loader fetches
                // it asynchronously into the reused ImageView.
                imageUtil.getImageLoader().displayImage("http://api.server.example:8000/" + mMyTangyou.getHead(),
                    viewHolder.iv_head, imageUtil.getImageDisplayImageOptions());
            } else
                viewHolder.iv_head.setImageResource(R.drawable.nan);
        } else {
            viewHolder.iv_head.setImageResource(R.drawable.nan);
        }

        // Any other value, including null, shows the woman icon.
        if ("男".equals(mMyTangyou.getSex())) {
            viewHolder.iv_sex.setImageResource(R.drawable.man);
        } else {
            viewHolder.iv_sex.setImageResource(R.drawable.woman);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_head;
        TextView tv_title;
        TextView catalog;// 字母分类
        ImageView iv_sex;
        CheckBox myFriendCheckBox = null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Unlike getPositionForSection, the char is not upper-cased here, and an empty title
        // throws StringIndexOutOfBoundsException.
        return list.get(position).getTitle().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan over the list, so it costs O(n) on each getView call; returns -1 when no
        // title starts with that char.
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
     * 提取英文的首字母，非英文字母用#代替。
     */
    @SuppressWarnings("unused")
    private String getAlpha(String str) {
        // The string must contain at least one non-blank char, or substring throws; for example "
        // zhang" gives "Z", while "王" gives "#".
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
        // Returning null gives the list's fast-scroll index no section labels; only the two
        // position/section lookups are implemented.
        return null;
    }

    /**
     * 获取用于显示的Name
     */
    public String getName(RosterEntry entry) {
        String name = entry.getName();
        // Falls back from the roster nickname, to the local part of the JID via
        // StringUtils.parseName, to the full user string. For example, an entry with no name and
        // user "li@host" gives "li".
        if (name == null || name.length() <= 0) {
            name = StringUtils.parseName(entry.getUser());
            if (name.length() <= 0) {
                name = entry.getUser();
            }
        }
        return name;
    }

    class TangyouRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction() is assumed non-null; the filter only lets this action through.
            if (intent.getAction().equals("com.refresh.action")) {
                index = intent.getIntExtra("index", 0);
                notifyDataSetChanged();
            }

        }
    }

}
