/*
 * Lists bank names for picking one. Tapping a name returns it to BankChooseActivity as the
 * "bankName" result extra with RESULT_OK, then hides the soft keyboard and leaves the screen
 * through onBackPressed. The adapter must therefore be created with a BankChooseActivity as its
 * context.
 */
package com.selrelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;

import com.jaldelix.bbtdoctor.R;
import com.melsanor.yixin.activity.BankChooseActivity;

import java.util.List;

/**
 * 银行选择适配器
 * 
 */
public class BankChooseAdapter extends BaseAdapter {
	private List<String> list;
	private Context mContext;

	public BankChooseAdapter(List<String> list, Context context) {

		this.list = list;
		this.mContext = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.bankchoose_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_bank_name_choose = (TextView) convertView
					.findViewById(R.id.tv_bank_name_choose);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The three leading spaces only indent the text; the click listener gets the bare name.
		viewHolder.tv_bank_name_choose.setText("   " + list.get(position));
		ItemClickListener listener = new ItemClickListener(position,
				list.get(position));
		// Only the text view is clickable, not the whole row, so a tap outside it selects nothing.
		viewHolder.tv_bank_name_choose.setOnClickListener(listener);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_bank_name_choose;
	}

	class ItemClickListener implements View.OnClickListener {
		int pos;
		String bankname;

		public ItemClickListener(int pos, String string) {
			this.pos = pos;
			this.bankname = string;
		}

		@Override
		public void onClick(View v) {
			BankChooseActivity act = (BankChooseActivity) mContext;
			Intent intent = new Intent();
			intent.putExtra("bankName", bankname);
			// The result must be set before onBackPressed finishes the activity, or the caller
			// gets no data.
			act.setResult(BankChooseActivity.RESULT_OK, intent);
			KeyboardUtil.hideSoftInput(act);
			act.onBackPressed();
		}
	}
}
