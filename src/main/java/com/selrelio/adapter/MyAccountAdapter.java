/*
 * Lists the user's bank cards and lets a long press delete one after a confirm dialog. getView
 * binds each BankData to a recycled row through ViewHolder and attaches a MyLongClickListener
 * holding that row's position. The listener asks for confirmation and sends a delete request
 * through NetUtil. On a reply with code 0 it removes that position from the shared bankDatas list
 * and notifies the adapter. After any parsed reply the context is cast to MyAccountActivity and
 * refreshed, so the adapter has to be built with that activity as its context.
 */
package com.selrelio.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalvador.util.Util;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.util.NetUtil;
import com.selrelio.util.T;
import com.melsanor.yixin.activity.BaseActivity;
import com.melsanor.yixin.activity.MyAccountActivity;
import com.melsanor.yixin.model.result.BankData;
import com.melsanor.yixin.model.result.DelBankCard;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class MyAccountAdapter extends BaseAdapter {

	List<BankData> bankDatas;
	Context context;
	LayoutInflater inflater = null;

	/**
	 * Account id from the caller; it is the value appended to the delete request path.
	 */
	int uid;

	public MyAccountAdapter(List<BankData> bankDatas, Context context, int uid) {
		this.bankDatas = bankDatas;
		this.context = context;
		this.uid = uid;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return bankDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return bankDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id matches a card only until the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BankData bankData = bankDatas.get(position);
		ViewHolder viewHolder;
		// Only a null convertView inflates a new row and caches its TextViews in a ViewHolder tag;
		// a recycled row reuses the tag, so every field below must be set again on each bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_myaccount_item, null);
			viewHolder.tv_bankname = (TextView) convertView.findViewById(R.id.tv_bankname);
			viewHolder.tv_cardtype = (TextView) convertView.findViewById(R.id.tv_cardtype);
			viewHolder.tv_cardnumber = (TextView) convertView.findViewById(R.id.tv_cardnumber);
			viewHolder.tv_verify_info = (TextView) convertView.findViewById(R.id.tv_verify_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_bankname.setText(bankData.getBank_name());
		viewHolder.tv_cardtype.setText(bankData.getCard_type());
		viewHolder.tv_cardnumber.setText(bankData.getCard_no());
		viewHolder.tv_verify_info.setText(bankData.getText());
		// The status text colour comes from the card's own components, each expected in 0–255; for
		// example (255, 0, 0) gives red.
		viewHolder.tv_verify_info.setTextColor(Color.rgb(bankData.getRed(),
				bankData.getGreen(), bankData.getBlue()));
		// A new listener is attached on every bind because a recycled row may now show a different
		// position.
		MyLongClickListener myLongClickListener = new MyLongClickListener(position);
		convertView.setOnLongClickListener(myLongClickListener);
		return convertView;
	}

	private class MyLongClickListener implements View.OnLongClickListener {
		private int pos;

		public MyLongClickListener(int position) {
			this.pos = position;
		}

		@Override
		public boolean onLongClick(View v) {
			delectBank(uid, pos);
			// Returning false leaves the long press unconsumed, so other handlers of the event may
			// still run.
			return false;
		}

		/**
		 * 删除银行卡
		 */
		public void delectBank(int id, final int pos) {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setTitle("提示").setMessage("确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The progress dialog opened here is closed in both onFailure and onSuccess.
					BaseActivity.showDialog2(context, "删除中...");
					NetUtil.delete(context, "https://api.clinic.example:8293/api/account/bank_account/" + uid + "/", new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception, String value) {
							Util.print("删除银行卡失败----------------------->" + value + "------>" + exception.getExceptionCode());
							BaseActivity.dissMissDialog2(context);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Util.print("删除银行卡------------->" + arg0.result);
							BaseActivity.dissMissDialog2(context);
							Gson gson = new Gson();
							DelBankCard codes = gson.fromJson(arg0.result.toString(), DelBankCard.class);
							// The status code sits inside ret_status of the parsed reply.
							int code = codes.getRet_status().getCode();
							// Codes 4, -1 and -2 each only show a message; any code other than 0
							// leaves the list as it is.
							if (code == 4) {
								T.show(context, "提现审核中，不能删除", 1000);
							}
							if (code == -1) {
								T.show(context, "删除错误", 1000);
							}
							if (code == -2) {
								T.show(context, "参数错误", 1000);
							}
							if (code == 0) {
								// pos is the position captured when the row was bound; the list
								// entry is removed first and notifyDataSetChanged then redraws the
								// rows.
								bankDatas.remove(pos);
								MyAccountAdapter.this.notifyDataSetChanged();
							}

							// Runs for every parsed reply whatever the code; a context that is not
							// a MyAccountActivity makes this cast throw ClassCastException.
							MyAccountActivity myAccountActivity = (MyAccountActivity) context;
							myAccountActivity.refreshView();
						}
					});
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel only closes the dialog, and no request is sent.
					dialog.dismiss();
				}
			});
			alert.create().show();
		}
	}

	private static class ViewHolder {

		TextView tv_bankname;
		TextView tv_cardtype;
		TextView tv_cardnumber;
		TextView tv_verify_info;
	}
}
