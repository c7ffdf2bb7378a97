/*
 * Shows each withdrawal record as three texts: the amount wrapped as 提现…元, the creation time as
 * given, and the state words.
 */
package com.selrelio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;
import com.melsanor.yixin.model.result.WithdrawalSubsidiaryData;

import java.util.List;

/**
 * The doctor's withdrawals: amount, time and state.
 */
public class WithdrawalSubsidiaryAdapter extends BaseAdapter {
	private List<WithdrawalSubsidiaryData> list;
	private Activity mContext;

	public WithdrawalSubsidiaryAdapter(List<WithdrawalSubsidiaryData> list, Activity context) {
		this.list = list;
		this.mContext = context;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.withdrawal_item, null);
		}
		WithdrawalSubsidiaryData data = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_withdrawal_money)).setText("提现" + data.getMoney() + "元");
		((TextView) convertView.findViewById(R.id.tv_withdrawal_time)).setText(data.getCtime());
		((TextView) convertView.findViewById(R.id.tv_withdrawal_status)).setText(data.getWords());
		return convertView;
	}
}
