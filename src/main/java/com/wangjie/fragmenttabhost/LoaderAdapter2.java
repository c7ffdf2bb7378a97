package com.wangjie.fragmenttabhost;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalvador.util.TimeUtil;

import com.jaldelix.bbtdoctor.R;
import com.selrelio.ui.view.MyDialog;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.PreferenceUtils;
import com.melsanor.yixin.activity.ChatActivity;
import com.melsanor.yixin.db.IMMesssgetDao;
import com.melsanor.yixin.db.RecentChatDao;
import com.melsanor.yixin.db.UserHeadDao;
import com.melsanor.yixin.model.RecentChat;
import com.melsanor.yixin.model.result.TangniaobingData;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent chat list. tnbTypeList is read by position alongside recentChats and is used only when
 * both lists have the same size. The context must be a MainActivity (it hosts TabAFm), because
 * getView casts it to reach the badge.
 */
public class LoaderAdapter2 extends BaseAdapter {

    private static final String TAG = "LoaderAdapter";
    private Context mContext;
    private boolean mBusy = false;
	private ArrayList<RecentChat> recentChats;
	ViewHolder viewHolder = null;
	List<TangniaobingData> tnbTypeList;
	RecentChatDao recentChatDao;
	ImageUtil imageUtil;
	MyDialog dialog;
	Button dialog_btn;
	private IMMesssgetDao imMesssgetDao;
	UserHeadDao userHeadDao;
    public LoaderAdapter2(Context context ,ArrayList<RecentChat> recentChats, List<TangniaobingData> tnbTypeList) {
        mContext = context;
        this.recentChats = recentChats;
        this.tnbTypeList = tnbTypeList;
        recentChatDao= new RecentChatDao(mContext);
        imageUtil = new ImageUtil(mContext);
        dialog = new MyDialog(context, R.style.dialog);
        imMesssgetDao = new IMMesssgetDao(mContext);
        userHeadDao = new UserHeadDao(mContext);
    }

    public void setFlagBusy(boolean busy) {
        mBusy = busy;
    }
    @Override
    public int getCount() {
        return recentChats.size();
    }

    @Override
    public Object getItem(int position) {
        return recentChats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final RecentChat recentChat = recentChats.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.msg_list_item,null);
			viewHolder = new ViewHolder();
			viewHolder.m_imgAvatar = (ImageView) convertView
					.findViewById(R.id.msglistitem_imgAvatar);
			viewHolder.m_txtName = (TextView) convertView
					.findViewById(R.id.msglistitem_txtName);
			viewHolder.m_txtDesc = (TextView) convertView
					.findViewById(R.id.msglistitem_txtDesc);
			viewHolder.m_txtTime = (TextView) convertView
					.findViewById(R.id.msglistitem_txtTime);
			viewHolder.m_txtUnreadMsgCnt = (TextView) convertView
					.findViewById(R.id.msglistitem_txtUnreadMsgCnt);
			viewHolder.iv_flag = (ImageView) convertView
					.findViewById(R.id.iv_flag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		int isRead = recentChat.getIsRead();
		// Rows are recycled, so the description color is reset before the unread check may turn it
		// red.
		viewHolder.m_txtDesc.setTextColor(mContext.getResources().getColor(R.color.txt_desc_color));
		if(isRead ==0){
			viewHolder.m_txtUnreadMsgCnt.setVisibility(View.VISIBLE);
			// Unread rows whose last message is one of the two bracketed placeholder tags show it
			// in red.
			if(recentChat.getLastMsg()!=null){
				if (recentChat.getLastMsg().equals("[语音]")
						|| recentChat.getLastMsg().equals("[图片]")) {
					viewHolder.m_txtDesc.setTextColor(mContext.getResources()
							.getColor(R.color.red));
				} else {
					viewHolder.m_txtDesc.setTextColor(mContext.getResources()
							.getColor(R.color.txt_desc_color));
				}
			}
		}else{
			viewHolder.m_txtUnreadMsgCnt.setVisibility(View.GONE);
		}
		// This is the default flag. A nonzero role shows the official flag; otherwise dmtype 0 to
		// 3 picks one, and any other dmtype keeps this default.
		viewHolder.iv_flag.setImageResource(R.drawable.erxing);
		if(tnbTypeList.size()>0){
			if(tnbTypeList.size()==recentChats.size()){
				TangniaobingData tangniaobingData = tnbTypeList.get(position);
				if(!(tangniaobingData.getRole()==0)){
					viewHolder.iv_flag.setImageResource(R.drawable.guanfang);
				}else{
					if(tangniaobingData.getDmtype()==0){
						viewHolder.iv_flag.setImageResource(R.drawable.yixing);
					}
					if(tangniaobingData.getDmtype()==1){
						viewHolder.iv_flag.setImageResource(R.drawable.erxing);
					}
					if(tangniaobingData.getDmtype()==2){
						viewHolder.iv_flag.setImageResource(R.drawable.renshen);
					}
					if(tangniaobingData.getDmtype()==3){
						viewHolder.iv_flag.setImageResource(R.drawable.qita);
					}
				}
			}
		}
		String url = userHeadDao.findUserhaed(recentChats.get(position).getFromjid());
		viewHolder.m_txtName.setText(recentChat.getName());
		viewHolder.m_txtDesc.setText(recentChat.getLastMsg());
		String time = TimeUtil.getDateConvert(recentChat.getTime() + "", 15);
		viewHolder.m_txtTime.setText(time);
		// The placeholder is set first so a recycled row does not keep the previous avatar while
		// the new one loads.
		viewHolder.m_imgAvatar.setImageResource(R.drawable.nan);
		imageUtil.getImageLoader().displayImage(url, viewHolder.m_imgAvatar,
				imageUtil.getImageDisplayImageOptions2());
		
		// Stores "main" as true if any chat is unread and false otherwise. An empty list leaves
		// the stored value unchanged, and the badge then follows whatever was stored before.
		for (int i = 0; i < recentChats.size(); i++) {
			if(recentChats.get(i).getIsRead()==0){
				PreferenceUtils.setPrefBoolean(mContext, "main", true);
				break;
			}else{
				PreferenceUtils.setPrefBoolean(mContext, "main", false);
			}
		}
		MainActivity mainActivity = (MainActivity) mContext;
		boolean isShow = PreferenceUtils.getPrefBoolean(mContext, "main", false);
		if(isShow){
			mainActivity.iv_num_bbt.setVisibility(View.VISIBLE);
		}else{
			mainActivity.iv_num_bbt.setVisibility(View.GONE);
		}
		
		convertView.setOnClickListener (new View.OnClickListener() {//BBT界面点击进入详情

					@Override
					public void onClick(View v) {
						int uid = PreferenceUtils.getPrefInt(mContext, "uid", 0);
						// Marks the chat read in the database, keyed by the owner jid TabAFm lists
						// (uid@clinic.example) and the peer jid. It then hides this row's unread count.
						ContentValues recentChatValues = new ContentValues();
						recentChatValues.put("isRead", 1);
						recentChatDao.updateRecentChat(recentChatValues, uid
								+ "@clinic.example", recentChat.getFromjid());
						viewHolder = (ViewHolder) v.getTag();
						viewHolder.m_txtUnreadMsgCnt = (TextView) v
								.findViewById(R.id.msglistitem_txtUnreadMsgCnt);
						viewHolder.m_txtUnreadMsgCnt.setVisibility(View.GONE);
						String userJid = recentChat.getFromjid();
						String userName = recentChat.getName();
						String head = recentChat.getHeadPicUrlStr();
						startChatActivity(userJid, userName, head);
					}
				});
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {//长按项目点击的事件

					@Override
					public boolean onLongClick(View v) {
						// One dialog is shared by all rows, so its button listener is replaced on
						// every long press and acts on the row pressed last.
						dialog.show();
						dialog.dialog_btn.setText("删除记录");
						dialog.dialog_btn.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View button) {
										dialog.dismiss();
										// Removes by the position captured when this row was
										// bound. It then deletes the recent chat entry and its
										// messages from storage.
										recentChats.remove(position);
										notifyDataSetChanged();
										int uid = PreferenceUtils.getPrefInt(
												mContext, "uid", 0);
										recentChatDao.deleteRecentChat(uid
												+ "@clinic.example",
												recentChat.getFromjid());
										imMesssgetDao.deleteChat(uid
												+ "@clinic.example", recentChat.getFromjid());
									}
								});
						// Returning true consumes the long press.
						return true;
					}
				});
		
        return convertView;
    }
    
    private void startChatActivity(String userJid, String userName,
			String head) {
		Intent chatIntent = new Intent(mContext, ChatActivity.class);
		// The peer jid travels as the intent data URI; name and avatar go as extras.
		Uri userNameUri = Uri.parse(userJid);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		chatIntent.putExtra("head", head);
		mContext.startActivity(chatIntent);
	}

	static class ViewHolder {
		ImageView mImageView;
		ImageView iv_flag;
		TextView mTextView;
		ImageView m_imgAvatar;
		TextView m_txtName;
		TextView m_txtDesc;
		TextView m_txtTime;
		TextView m_txtUnreadMsgCnt;
	}
}
