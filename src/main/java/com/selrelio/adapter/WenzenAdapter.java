/*
 * Binds a list of JzData consultation entries to item_wenzen rows. Each row gets a colored status
 * badge, age and sex, content, a price tag, and an unread dot taken from WenzenStatusDao. Tapping
 * a row that has been accepted marks its DAO record read and opens QiangdanChatActivity. The
 * accept button sends a GET; on code 0 it shows a TabADialog and opens the chat two seconds later.
 * The reject button and the long-press delete dialog both write the askid into the shared
 * deleteObject and POST it through deleteTalk, and the adapter-level MyRequestCallBack removes the
 * row when the server replies with code 0.
 */
package com.selrelio.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvador.util.Util;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.ui.view.TabADialog;
import com.selrelio.util.NetUtil;
import com.melsanor.yixin.activity.BaseActivity;
import com.melsanor.yixin.activity.QiangdanChatActivity;
import com.melsanor.yixin.db.WenzenStatusDao;
import com.melsanor.yixin.model.JzData;
import com.melsanor.yixin.model.WenzenStatus;
import com.melsanor.yixin.model.result.ErrorResult;

import java.text.ParseException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ImageUtils;

@SuppressLint("ResourceAsColor")
public class WenzenAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	/**
	 * The list is used as given, not copied, so getCount, getItem and the delete callback all work
	 * on the caller's list.
	 */
	List<JzData> data;
	Context context;

	/**
	 * Field initializers run before this body, so the JSONObject assigned here replaces the one
	 * created at the deleteObject declaration.
	 */
	public WenzenAdapter(List<JzData> data, Context context) {
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
		gson = new Gson();
		deleteObject = new JSONObject();
		wenzenStatusDao = new WenzenStatusDao(context);
	}

	/**
	 * Used both for the unread lookup in getView and for the mark-read update in the row click.
	 */
	WenzenStatusDao wenzenStatusDao;
	Gson gson;
	ImageView button;
	LinearLayout ll_pinglun;
	GradientDrawable gd;
	GradientDrawable gd1;
	/**
	 * Assigned in the accept callback and later read by Task and by the ll_bb click branch, so it
	 * holds whichever dialog was created most recently.
	 */
	TabADialog tabADialog;

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position, so ids shift whenever a row is removed.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final JzData mData = data.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_wenzen, null);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_nameandcity = (TextView) convertView
					.findViewById(R.id.tv_nameandcity);
			holder.tv_free = (TextView) convertView.findViewById(R.id.tv_free);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.rl_b = (RelativeLayout) convertView.findViewById(R.id.rl_b);
			holder.btn_jj = (Button) convertView.findViewById(R.id.btn_jj);
			holder.btn_jz = (Button) convertView.findViewById(R.id.btn_jz);
			holder.iv_mind = (ImageView) convertView
					.findViewById(R.id.iv_mind);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_status.setTag(position);
		// New drawables are created on every bind so each row's badge keeps its own color; a
		// single instance shared by several rows would recolor all of them.
		gd = new GradientDrawable();
		gd.setCornerRadius(ImageUtils.dip2px(context, 10));
		gd1 = new GradientDrawable();
		gd1.setCornerRadius(ImageUtils.dip2px(context, 10));
		// Only statuses 0 to 6 set a label and color; any other value leaves the text from the
		// recycled row and a badge with no fill color.
		if (mData.getStatus() == 0) {
			// 状态（0：待接诊，1：新消息，2：已完成，3：已评价，4：已关闭，5：已回复，6：新消息）
			gd.setColor(fillColor_djz);
			holder.tv_status.setText("待接诊");
		}
		if (mData.getStatus() == 1) {
			// 状态（0：待接诊，1：新消息，2：已完成，3：已评价，4：已关闭，5：已回复，6：新消息）
			gd.setColor(fillColor_xhf);
			holder.tv_status.setText("新消息");
		}
		if (mData.getStatus() == 2) {
			gd.setColor(fillColor_yhf);
			holder.tv_status.setText("已完成");
		}
		if (mData.getStatus() == 3) {
			gd.setColor(fillColor_yhf);
			holder.tv_status.setText("已评价");
		}

		if (mData.getStatus() == 4) {
			gd.setColor(fillColor_yhf);
			holder.tv_status.setText("已关闭");
		}
		if (mData.getStatus() == 5) {
			gd.setColor(fillColor_yhf);
			holder.tv_status.setText("已回复");
		}
		if (mData.getStatus() == 6) {
			gd.setColor(fillColor_xhf);
			holder.tv_status.setText("新消息");
		}

		// Only status 0 rows show the accept/reject bar; all other statuses hide it with GONE, so
		// it takes no space.
		if (mData.getStatus() == 0) {
			holder.rl_b.setVisibility(View.VISIBLE);
		} else {
			holder.rl_b.setVisibility(View.GONE);
		}

		
		holder.tv_status.setBackgroundDrawable(gd);

		holder.tv_date.setText(mData.getModify_time());
		// Any sex value other than 0 gets the second label, so an age of 30 with sex 1 shows "30"
		// followed by that label.
		if (mData.getSex() == 0) {
			holder.tv_nameandcity.setText(mData.getAge() + "岁 男");
		} else {
			holder.tv_nameandcity.setText(mData.getAge() + "岁 女");
		}
		holder.tv_content.setText(mData.getContent());
		// Price 0 shows a grey label, while any other price shows the number itself in green, for
		// example 50 shows "50". Both cases use the same light fill.
		if (mData.getPrice() == 0) {
			holder.tv_free.setText("普通");
			holder.tv_free.setTextColor(0xffa9a9a9);
			gd1.setColor(fillColor_free);
			holder.tv_free.setBackground(gd1);

		} else {
			holder.tv_free.setText(mData.getPrice() + "");
			holder.tv_free.setTextColor(0xff59c500);
			gd1.setColor(fillColor_free);
			holder.tv_free.setBackground(gd1);
		}
		// 判断当前有没有未读的消息
		WenzenStatus wenzenStatus = null;
		// The dot is visible only when a DAO record exists and its status is 0. A ParseException
		// leaves wenzenStatus null and the dot as it was on the recycled row.
		try {
			wenzenStatus = wenzenStatusDao.findWenzenStatusByaskid(mData
					.getAskid());
			if (wenzenStatus != null && wenzenStatus.getStatus() == 0) {
				holder.iv_mind.setVisibility(View.VISIBLE);
			} else {
				holder.iv_mind.setVisibility(View.GONE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A new listener is built on every bind so it carries this row's item, status record, dot
		// view and position; one instance handles the row body and both buttons.
		MyOnClickListener listener = new MyOnClickListener(mData, wenzenStatus,
				holder.iv_mind, position);
		convertView.setOnClickListener(listener);
		holder.btn_jj.setOnClickListener(listener);
		holder.btn_jz.setOnClickListener(listener);
		MyOnLongClickListener ml = new MyOnLongClickListener(position, mData);
		convertView.setOnLongClickListener(ml);
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_date;
		TextView tv_status;
		TextView tv_nameandcity;
		TextView tv_content;
		TextView tv_free;
		Button btn_jz;
		Button btn_jj;
		RelativeLayout rl_b;
		ImageView iv_mind;
	}

	/**
	 * Chooses its action by the id of the clicked view, so the same class serves the row, the two
	 * buttons and the dialog's ll_bb area.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		JzData jzData;
		WenzenStatus wenzenStatus;
		ImageView iv;
		int pos;

		public MyOnClickListener(JzData mData, WenzenStatus wenzenStatus,
				ImageView iv, int pos) {
			this.jzData = mData;
			this.wenzenStatus = wenzenStatus;
			this.iv = iv;
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_jj) {

				try {
					// The askid must be written into the shared deleteObject before deleteTalk,
					// because send2 posts exactly that object.
					deleteObject.put("askid", jzData.getAskid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				deleteTalk(pos);
			} else if (v.getId() == R.id.btn_jz) {// 接诊
				// The loading dialog is dismissed by whichever callback runs, success or failure.
				BaseActivity.showDialog2(context, "加载中...");
				Util.print("https://api.clinic.example:8293/ask/getanask/?askid="
						+ jzData.getAskid());
				getData("https://api.clinic.example:8293/ask/getanask/?askid="
						+ jzData.getAskid(), jzData);
			} else if (v.getId() == R.id.ll_bb) {
				// This branch is reached by the listener built in the code 2 case, which is
				// created with a null status record and a null view, so it must not touch them.
				tabADialog.dismiss();
			} else {
				// Tapping an unaccepted row does nothing; it has to be accepted with the button
				// first.
				if (jzData.getStatus() == 0) {// 0是未接诊

				} else {

					// Marks the record read by writing status 1 under its askid. The dot is then
					// hidden directly, so the list does not need to be redrawn.
					if (wenzenStatus != null && wenzenStatus.getAskid() != null) {
						ContentValues values = new ContentValues();
						values.put("status", 1);
						wenzenStatusDao.updateWenzenStatus(values,
								wenzenStatus.getAskid());
					}
					iv.setVisibility(View.GONE);
					Intent intent = new Intent(context,
							QiangdanChatActivity.class);
					intent.putExtra("jzDataStr", gson.toJson(jzData));
					intent.putExtra("jzflag", 1);
					context.startActivity(intent);
				}
			}
		}

		public void getData(String url, JzData jzData) {
			MyRequestCallBack myrequestCallBack = new MyRequestCallBack(jzData);
			NetUtil.get2(context, url, myrequestCallBack);
		}

		class MyRequestCallBack extends RequestCallBack<String> {
			JzData jzData;

			public MyRequestCallBack(JzData jzData) {
				this.jzData = jzData;
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Util.print("接诊--onFailure------" + arg1);
				BaseActivity.dissMissDialog2(context);
				com.selrelio.util.T.showShort(context, "接诊失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				BaseActivity.dissMissDialog2(context);
				Util.print("接诊--onSuccess------" + arg0.result);
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					// Both keys are read with getString, which throws JSONException if either is
					// absent; the catch then shows the failure toast.
					String status = jsonObject.getString("ret_status");
					String data = jsonObject.getString("data");
					// "data" is read as a JSON object only when the code is 0. If a key is missing,
					// JSONException skips the rest. The loading dialog is already gone at that
					// point.

					 
					Gson gson = new Gson();
					// The ret_status value is itself a JSON string that Gson maps to ErrorResult;
					// its code decides how the dialog looks.
					ErrorResult errorResult = gson.fromJson(status,
							ErrorResult.class);
					// The dialog is shown for any code, but only codes 0 and 2 change its
					// contents.
					tabADialog = new TabADialog(context, R.style.dialog_web);
					tabADialog.show();
					tabADialog.setCanceledOnTouchOutside(true);
					// On success the server's price is copied into the item before Task serializes
					// it, so the chat screen receives the accepted price.
					if (errorResult.getCode() == 0) {
						tabADialog.ll_bb.setVisibility(View.GONE);
						tabADialog.tv_up2.setBackgroundResource(R.drawable.icon_qdcg);
						tabADialog.tv_up2.setText("");
						
						JSONObject jsonObject2 = new JSONObject(data);
						jzData.setPrice(jsonObject2.getInt("price"));
						// The timer must be assigned before new Task runs, because Task copies the
						// timer and tabADialog fields when it is constructed.
						timer = new Timer();
						timer.schedule(new Task(jzData), 2000);
					}

					// Code 2 shows ll_bb as a confirm area; tapping it reaches the ll_bb branch,
					// which only dismisses the dialog.
					if (errorResult.getCode() == 2) {
						tabADialog.ll_bb.setVisibility(View.VISIBLE);
						tabADialog.tv_up2.setBackgroundResource(R.drawable.icon_wtyq);
						tabADialog.tv_up2.setText("");
						tabADialog.tv_middle.setText("确定");
						tabADialog.iv_right.setVisibility(View.GONE);
						tabADialog.ll_bb.setVisibility(View.VISIBLE);
						MyOnClickListener listener = new MyOnClickListener(
								jzData, null, null, 0);
						tabADialog.ll_bb.setOnClickListener(listener);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					com.selrelio.util.T.showShort(context, "接诊失败");
				}

			}

		}

		/**
		 * 延时任务
		 */
		class Task extends TimerTask {
			JzData jzData;
			/**
			 * Copied at construction so that a later accept, which reassigns the shared fields,
			 * does not change what this task dismisses and cancels.
			 */
			TabADialog taskDialog = tabADialog;
			Timer taskTimer = timer;

			public Task(JzData jzData) {
				super();
				this.jzData = jzData;
			}

			@Override
			public void run() {
				Util.print("定时任务执行");
				// Runs on the timer's own thread. Cancelling the timer after its single run lets
				// that thread end, and the chat is opened with wzjzflag instead of jzflag.
				taskDialog.dismiss();
				taskTimer.cancel();
				Intent intent = new Intent(context,
						QiangdanChatActivity.class);
				intent.putExtra("jzDataStr", gson.toJson(jzData));
				intent.putExtra("wzjzflag", 1);
				Util.print("跳转----哈哈-"+jzData.getContent());
				context.startActivity(intent);
			}
		}

		Timer timer;
	}
	
	private Dialog dialog;
	int  strokeWidth = 5; // 边框宽度
    int roundRadius = 15; // 圆角半径
    
 
     int fillColor_xhf = Color.parseColor("#ff6633");
     int fillColor_yhf = Color.parseColor("#cccccc");
     int fillColor_djz = Color.parseColor("#33ccff");//待接诊
     int fillColor_free = Color.parseColor("#e8e8e8");
 
    
    
	
	/**
	 * Only the two-argument constructor sets pos; the one-argument constructor leaves it 0.
	 */
	private class MyOnLongClickListener implements View.OnLongClickListener{
		int pos;
		JzData jzData;

		public MyOnLongClickListener(int pos,JzData jzData){
			this.pos=pos;
			this.jzData = jzData;
		}

		public MyOnLongClickListener(JzData jzData) {
			this.jzData = jzData;
		}

		@Override
		public boolean onLongClick(View v) {
			// Returning true consumes the long press, so the row's click listener does not
			// fire when the finger lifts.
			showLongDialog(this.pos);
			// Only the delete button gets a listener; the dialog shows the item's user name.
			return true;
		}
		
		private void showLongDialog(int pos) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.dialog_web);
			View view = View.inflate(context, R.layout.dialog_show_long, null);
			builder.setView(view);
			TextView tv_docctorl_name=(TextView) view.findViewById(R.id.tv_docctorl_name);
			Button judge = (Button) view.findViewById(R.id.bt_judge);
			Button delete = (Button) view.findViewById(R.id.bt_delete);

			tv_docctorl_name.setText(jzData.getUser());

			MyClick myClick = new MyClick(pos);
			delete.setOnClickListener(myClick);

			// 创建对话框
			dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

		}
		/**
		 * MyRequestCallBack here resolves to the adapter-level delete callback, so a success would
		 * remove pos from the list.
		 */
		public void getData(String url, int pos) {
			MyRequestCallBack myrequestCallBack = new MyRequestCallBack(pos);
			NetUtil.get2(context, url, myrequestCallBack);
		}
		
		class MyClick implements View.OnClickListener {
			int pos;

			public MyClick(int pos) {
				this.pos = pos;
			}

			@Override
			public void onClick(View v) {
				try {
					// Overwrites the askid key in the shared deleteObject, so each delete posts
					// only the latest askid.
					deleteObject.put("askid",jzData.getAskid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				deleteTalk(pos);
				dialog.dismiss();
			}
		}
	}
	
	
	/**
	 * Shows the loading dialog, then posts whatever deleteObject holds at that moment; callers set
	 * the askid first.
	 */
	protected void deleteTalk(int pos) {
		BaseActivity.showDialog2(context, "加载中...");
		send2("https://api.clinic.example:8293/ask/deleteaskorder/", deleteObject, pos);

	}

	private JSONObject deleteObject = new JSONObject();

	/**
	 * The pos passed here travels in the callback so that a successful reply can remove the
	 * matching row.
	 */
	public void send2(String url, JSONObject obj,int pos) {
		MyRequestCallBack myrequestCallBack = new MyRequestCallBack(pos);
		NetUtil.post(context, url, obj, myrequestCallBack);
	}

	class MyRequestCallBack extends RequestCallBack<String> {

		int pos;

		public MyRequestCallBack(int pos) {
			this.pos = pos;
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Util.print("删除--onFailure------" + arg1);
			BaseActivity.dissMissDialog2(context);
			com.selrelio.util.T.showShort(context, "删除失败");
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			BaseActivity.dissMissDialog2(context);
			Util.print("删除--onSuccess------" + arg0.result);
			try {
				JSONObject jsonObject = new JSONObject(arg0.result);
				ErrorResult errorResult = gson.fromJson(
						jsonObject.getString("ret_status"), ErrorResult.class);
				// A null parse result is treated the same as a non-zero code: the toast is shown
				// and the list is left unchanged.
				if (errorResult == null || errorResult.getCode() != 0) {
					com.selrelio.util.T.showShort(context, "删除失败");
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				com.selrelio.util.T.showShort(context, "删除失败");
				return;
			}
			com.selrelio.util.T.showShort(context, "删除成功");
			// pos is the index the row had when it was bound. On success that index is removed
			// from the backing list and the list is redrawn. Only a response whose status code
			// is 0 counts as a delete.
			data.remove(pos);
			notifyDataSetChanged();
		}

	}
	
	private PopupWindow popupWindow;

}
