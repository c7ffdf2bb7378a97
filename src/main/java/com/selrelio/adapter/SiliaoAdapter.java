package com.selrelio.adapter;

import android.app.AlertDialog;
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
import cn.jalvador.util.Util;

import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.wangjie.fragmenttabhost.MainNewActivity;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.activity.BaseActivity;
import com.melsanor.yixin.activity.ChatActivity;
import com.melsanor.yixin.db.SiliaoStatusDao;
import com.melsanor.yixin.db.UserHeadDao;
import com.melsanor.yixin.model.SiliaoModel;
import com.melsanor.yixin.model.SiliaoStatus;

import java.text.ParseException;
import java.util.List;

/**
 * 诊所病人列表
 */
public class SiliaoAdapter extends BaseAdapter {
	
	/**
	 * Adapter for the private-chat list. Each row shows one SiliaoModel with an unread badge, a
	 * patient or doctor flag, the avatar, the name, the last message and the last time. A long
	 * press lets the user delete the conversation.
	 */
	private static final String TAG = "LoaderAdapter";
	ViewHolder viewHolder = null;
	private List<SiliaoModel> siliaoModelList;
	private Context mContext;
	SiliaoStatusDao siliaoStatusDao;
	int uid;
	UserHeadDao userHeadDao;
	ImageUtil imageUtil;
	 AlertDialog dialog;
	Button dialog_btn;
	int patientUid;
	 
	/**
	 * The caller's list is kept by reference, so a successful delete also removes the item from
	 * the caller's list. uid falls back to 0 when the preference is not set.
	 */
	public SiliaoAdapter(Context context, List<SiliaoModel> siliaoModelList) {
		mContext = context;
		this.siliaoModelList = siliaoModelList;
		imageUtil = new ImageUtil(mContext);
		siliaoStatusDao = new SiliaoStatusDao(context);
		uid = PreferenceUtils.getPrefInt(context, "uid", 0);
	}

	@Override
	public int getCount() {
		return siliaoModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return siliaoModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override 
	public View getView(final int position, View convertView, ViewGroup parent) {
		SiliaoModel siliaoModel = siliaoModelList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.m_imgAvatar = (ImageView) convertView.findViewById(R.id.msglistitem_imgAvatar);
			viewHolder.m_txtName = (TextView) convertView.findViewById(R.id.msglistitem_txtName);
			viewHolder.m_txtDesc = (TextView) convertView.findViewById(R.id.msglistitem_txtDesc);
			viewHolder.m_txtTime = (TextView) convertView.findViewById(R.id.msglistitem_txtTime);
			viewHolder.m_txtUnreadMsgCnt = (TextView) convertView.findViewById(R.id.msglistitem_txtUnreadMsgCnt);
			viewHolder.iv_flag = (ImageView) convertView.findViewById(R.id.iv_flag);
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SiliaoStatus siliaoStatus = null;
		try {
			// The read status is looked up by the pair (own uid, patient id), both written in jid
			// form. The badge shows only when a row exists and its status is 0. With no row, the
			// badge is hidden. If ParseException is thrown, the badge keeps whatever visibility
			// the recycled view already had.
			siliaoStatus = siliaoStatusDao.findSiliaoStatusByjidandtojid(uid + "@clinic.example", siliaoModel.getPatient_id() + "@clinic.example");
			// 是否未读
			Util.print("猫狗猴子--" + siliaoModel.getDoctor_id());
			if ((siliaoStatus != null) && (siliaoStatus.getStatus() == 0)) {
				viewHolder.m_txtUnreadMsgCnt.setVisibility(View.VISIBLE);
			} else {
				viewHolder.m_txtUnreadMsgCnt.setVisibility(View.GONE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		// A user_type of 0 shows the patient flag. Any other value shows the doctor flag.
		if (siliaoModel.getUser_type() == 0) {
			viewHolder.iv_flag.setImageResource(R.drawable.patient);
		} else {
			viewHolder.iv_flag.setImageResource(R.drawable.doctor);
		}
		imageUtil.getImageLoader().displayImage("http://api.clinic.example:8000/" + siliaoModel.getHead(), viewHolder.m_imgAvatar, imageUtil.getImageDisplayImageOptions2());
		viewHolder.m_txtName.setText(siliaoModel.getPatient_name());
		viewHolder.m_txtDesc.setText(siliaoModel.getMessage());
			// An empty time is cleared explicitly so a recycled row does not keep the previous
			// row's time.
			if (siliaoModel.getLasttime().equals("")) {
				viewHolder.m_txtTime.setText("");
			} else {
				String time = TimeUtil.getDateConvert(siliaoModel.getLasttime() + "", 15);
				viewHolder.m_txtTime.setText(time);
			}
		MainNewActivity mContext2 = (MainNewActivity) mContext;
		boolean main = PreferenceUtils.getPrefBoolean(mContext, "main", false);
		// The listeners are rebuilt on every bind so they point at this position's model and at
		// the badge of the view now showing it.
		MyOnClickListener myOnClickListener = new MyOnClickListener(siliaoModel, siliaoStatus, viewHolder.m_txtUnreadMsgCnt);
		convertView.setOnClickListener(myOnClickListener);
		MyOnLongClickListener myOnLongClickListener = new MyOnLongClickListener(position,siliaoModel);
		convertView.setOnLongClickListener(myOnLongClickListener);
		return convertView;
	}


	static class ViewHolder {
		/* 头像 */
		ImageView m_imgAvatar;
		ImageView mImageView;
		/* 用户名 */
		TextView m_txtName;
		/* 最后一次聊天内容 */
		TextView m_txtDesc;
		/* 最后一次聊天时间 */
		TextView m_txtTime;
		/* 未读消息数量 */
		TextView m_txtUnreadMsgCnt;
		/* 标志类型：医生、病人 */
		ImageView iv_flag;
		TextView mTextView;
	}

	/**
	 * 开始聊天界面
	 * 
	 * @param userName
	 */
	private void startChatActivity(String userJid, String userName, String head, boolean is_expried) {
		// The jid is passed as the intent data URI. Name, head and the expiry flag go in as
		// extras.
		Intent chatIntent = new Intent(mContext, ChatActivity.class);
		Uri userNameUri = Uri.parse(userJid);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		chatIntent.putExtra("head", head);
		chatIntent.putExtra("is_expried", is_expried);
		mContext.startActivity(chatIntent);
	}

	
	/**
	 * The row is marked read (status 1) in the database before the chat opens. The badge is hidden
	 * at once instead of waiting for the next bind.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		SiliaoModel siliaoModel;
		SiliaoStatus siliaoStatus;
		TextView iv;

		public MyOnClickListener(SiliaoModel siliaoModel,
				SiliaoStatus siliaoStatus, TextView iv) {
			super();
			this.siliaoModel = siliaoModel;
			this.siliaoStatus = siliaoStatus;
			this.iv = iv;
		}

		@Override
		public void onClick(View v) {
			// 更新remote_user status
			Util.print("哈哈");
			ContentValues siliaoStatusChatValues = new ContentValues();
			siliaoStatusChatValues.put("status", 1);
			siliaoStatusDao.updateSiliaoStatus(siliaoStatusChatValues, uid + "@clinic.example", siliaoModel.getPatient_id() + "@clinic.example");
			iv.setVisibility(View.GONE);
			String userJid = siliaoModel.getPatient_id() + "@clinic.example";
			String userName = siliaoModel.getPatient_name();
			String head = siliaoModel.getHead();
			startChatActivity(userJid, userName, head, siliaoModel.isIs_expried());
		}

	}
	
	/**
	 * pos is the index captured at bind time. The delete callback removes that index from the
	 * list.
	 */
	private class MyOnLongClickListener implements View.OnLongClickListener {
		int pos ; // 要删除的对象
		SiliaoModel siliaoModel;
		
		public MyOnLongClickListener(int pos,SiliaoModel siliaoModel) {
			super();
			this.pos = pos;
			this.siliaoModel = siliaoModel;
		}

		public MyOnLongClickListener(SiliaoModel siliaoModel) {
			super();
			this.siliaoModel = siliaoModel;
		}

		@Override
		public boolean onLongClick(View v) {
			// A patient id of 99 never opens the delete dialog.
			if (siliaoModel != null && siliaoModel.getPatient_id() != 99) {
				showLongDialog(pos);
				
			}
			// The long press is consumed only when the delete dialog was shown.
			return siliaoModel != null && siliaoModel.getPatient_id() != 99;
		}
		

		/**
		 * The dialog is stored in the adapter field so MyClick can dismiss it. Only the delete
		 * button gets a listener here.
		 */
		private void showLongDialog(int pos) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.dialog_web);
			View view = View.inflate(mContext, R.layout.dialog_siliao_show_long, null);
			builder.setView(view);
			TextView tv_docctorl_name = (TextView) view.findViewById(R.id.tv_docctorl_name);
			Button button = (Button) view.findViewById(R.id.bt_judge);
			Button bt_delete = (Button) view.findViewById(R.id.bt_delete);
			tv_docctorl_name.setText(siliaoModel.getPatient_name());
			MyClick myClick = new MyClick(pos);
			bt_delete.setOnClickListener(myClick);
			dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}

		class MyClick implements View.OnClickListener {
			int pos;
			public MyClick(int pos) {
				super();
				this.pos = pos;
			}
			@Override
			public void onClick(View v) {
				// patientUid must be set before deleteTalk runs, because deleteTalk builds the
				// request from this field.
				patientUid = siliaoModel.getPatient_id();
				deleteTalk(pos);
				dialog.dismiss();
			}
		}
 
		protected void deleteTalk(int pos) {
			// The loading dialog opened here is closed by both onFailure and onSuccess.
			BaseActivity.showDialog2(mContext, "加载中...");
			get2("https://api.clinic.example:8293/ask/delprivatechat/?uid="+ patientUid ,pos);
		}
		
		public void get2(String url , int pos) {
			MyRequestCallBack 	myrequestCallBack = new MyRequestCallBack(pos);
			NetUtil.get2(mContext, url, myrequestCallBack);
		}
		
		public void getData(String url , int pos){
			MyRequestCallBack requestCallBack = new MyRequestCallBack(pos);
			NetUtil.get2(mContext, url, requestCallBack);
		}
		
		class MyRequestCallBack extends RequestCallBack<String> {
			int pos;
			public MyRequestCallBack(int pos) {
				super();
				this.pos = pos;
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Util.print("删除--onFailure------"+msg);
				BaseActivity.dissMissDialog2(mContext);
				T.showShort(mContext, "删除失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseActivity.dissMissDialog2(mContext);
				Util.print("删除--onSuccess------"+responseInfo.result);
				T.showShort(mContext, "删除成功");
				// The list is changed only after the server reports success. On failure the row
				// stays where it is.
				siliaoModelList.remove(pos);
				notifyDataSetChanged();
				System.out.println("................................................"+siliaoModelList.isEmpty());
				siliaoModelList.isEmpty();
			}
		}
 
	}

}
