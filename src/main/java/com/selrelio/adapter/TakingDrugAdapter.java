/*
 * Binds a list of MmList medication records to list rows, one reminder per row. getView reuses
 * recycled row views through a ViewHolder kept in each view's tag. It then fills the drug name,
 * habits, spec, daily count, single dose with unit, comma-joined reminder times and weekdays. It
 * also draws a ring chart of the remaining dose, coloured by its percent. The adapter keeps the
 * list reference it is given rather than a copy.
 */
package com.selrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;
import com.melsanor.yixin.model.MmList;
import com.melsanor.yixin.model.ReminderPeriod;
import com.melsanor.yixin.model.ReminderTime;

import java.util.List;

import me.maxwin.view.CircleDisplay;

public class TakingDrugAdapter extends BaseAdapter {

	private List<MmList> data;// 构造函数传入要绑定的数据
	private Context mContext;
	
	/**
	 * Index 0 is Monday and 6 is Sunday; a reminder period value v is shown as weeks[v - 1], so
	 * values must lie in 1 to 7, e.g. 3 gives 周三.
	 */
	String[] weeks = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
	
	public TakingDrugAdapter(List<MmList> data, Context context) {
		super();
		this.data = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);// 根据下标得到Item
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items are inserted or removed ahead of
		// it.
		return position;// 得到Item的下标
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView就是我们滑出屏幕外的Item的View
		MmList mmList = data.get(position);

		final ViewHolder viewHolder;
		// A fresh row is inflated without a parent and its child views are looked up once, so
		// later reuse skips the findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_taking_drug_item, null);// 滑出屏幕的View为空,根据模版创建新的View
			viewHolder = new ViewHolder();// 创建一个viewHolder对象
			viewHolder.tv_drug_name = (TextView) convertView.findViewById(R.id.tv_drug_name);
			viewHolder.tv_drug_spec = (TextView) convertView.findViewById(R.id.tv_drug_spec);
			viewHolder.tv_daily_times = (TextView) convertView.findViewById(R.id.tv_daily_times);
			viewHolder.tv_single_dose_num = (TextView) convertView.findViewById(R.id.tv_single_dose_num);
			viewHolder.tv_taking_habit = (TextView) convertView.findViewById(R.id.tv_taking_habit);
			viewHolder.tv_reminder_period = (TextView) convertView.findViewById(R.id.tv_reminder_period);
			viewHolder.tv_remind_time = (TextView) convertView.findViewById(R.id.tv_remind_time);
			viewHolder.mCircleDisplay = (CircleDisplay) convertView.findViewById(R.id.circleDisplay);
			
			// These ring settings are the same for every row, so they are applied only when the
			// view is created; recycled rows keep them.
			viewHolder.mCircleDisplay.setAnimDuration(4000);
			viewHolder.mCircleDisplay.setTextSize(18f);
			viewHolder.mCircleDisplay.setValueWidthPercent(35f);
			viewHolder.mCircleDisplay.setFormatDigits(0);
			viewHolder.mCircleDisplay.setDimAlpha(80);
			viewHolder.mCircleDisplay.setTouchEnabled(false);
			viewHolder.mCircleDisplay.setUnit("%");
			viewHolder.mCircleDisplay.setStepSize(0.5f);
			viewHolder.tv_residual_dose_text = (TextView) convertView.findViewById(R.id.tv_residual_dose_text);
					
			convertView.setTag(viewHolder);// 为View设置标签
		} else {// 滑入屏幕的View不为空,直接从当前View获取ViewHolder对象
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_drug_name.setText(mmList.getMm().getMedicine_name());
		viewHolder.tv_taking_habit.setText(mmList.getMm().getTaking_habits());
		viewHolder.tv_drug_spec.setText(mmList.getMm().getDrug_spec());
		viewHolder.tv_daily_times.setText(mmList.getMm().getDaily_times()+"次");
		// The empty string forces string joining with no space, e.g. a dose of 2 and unit "mg"
		// shows "2mg".
		viewHolder.tv_single_dose_num.setText(mmList.getMm().getSingle_dose_num()+""+mmList.getMm().getDose_unit());
		
		StringBuilder sb_reminder_time = new StringBuilder();
		// Times are joined with commas between entries and none at the end; an empty list leaves
		// the text empty.
		for (int i = 0; i < mmList.getMm().getReminderTime().size(); i++) {
			sb_reminder_time.append(mmList.getMm().getReminderTime().get(i).getReminder_time());
			if (i != mmList.getMm().getReminderTime().size() - 1) {
				sb_reminder_time.append(",");
			}
		}
		viewHolder.tv_remind_time.setText(sb_reminder_time.toString());
		
		StringBuilder sb_reminder_period = new StringBuilder();
		
		// With no period entries the row shows 无重复. An entry of zero or less adds no day name but
		// still gets its comma, e.g. periods [0, 2] give ",周二".
		if (mmList.getMm().getReminderPeriod().size() > 0) {
			for (int i = 0; i < mmList.getMm().getReminderPeriod().size(); i++) {
				if (mmList.getMm().getReminderPeriod().get(i).getReminder_period() > 0) {
					sb_reminder_period.append(weeks[mmList.getMm().getReminderPeriod().get(i).getReminder_period() - 1]);
				}
				if (i != mmList.getMm().getReminderPeriod().size() - 1) {
					sb_reminder_period.append(",");
				}
			}
		} else {
			sb_reminder_period.append("无重复");
		}
		
		viewHolder.tv_reminder_period.setText(sb_reminder_period.toString());
		
		// The ring is shown only for a non-empty percent string, which Integer.valueOf must be
		// able to parse as an integer or getView throws.
		if (mmList.getResidual_dose() != null && mmList.getResidual_dose().getPercent() != null && !mmList.getResidual_dose().getPercent().equals("")) {
			viewHolder.mCircleDisplay.setVisibility(View.VISIBLE);
			// The three checks do not overlap: 80 and up uses the high colour, 21 to 79 the middle
			// one, and 20 or below the low one, e.g. 50 picks middle.
			if (Integer.valueOf(mmList.getResidual_dose().getPercent()) >= 80) {
				viewHolder.mCircleDisplay.setColor(mContext.getResources().getColor(
						R.color.progress_color_high));
				viewHolder.mCircleDisplay.setTextColor(mContext.getResources().getColor(
						R.color.progress_color_high));
				viewHolder.tv_residual_dose_text.setTextColor(mContext.getResources().getColor(
						R.color.progress_color_high));
			}
			if (Integer.valueOf(mmList.getResidual_dose().getPercent()) < 80
					&& Integer.valueOf(mmList.getResidual_dose().getPercent()) > 20) {
				viewHolder.mCircleDisplay.setColor(mContext.getResources().getColor(
						R.color.progress_color_middle));
				viewHolder.mCircleDisplay.setTextColor(mContext.getResources().getColor(
						R.color.progress_color_middle));
				viewHolder.tv_residual_dose_text.setTextColor(mContext.getResources().getColor(
						R.color.progress_color_middle));
			}
			if (Integer.valueOf(mmList.getResidual_dose().getPercent()) <= 20) {
				viewHolder.mCircleDisplay.setColor(mContext.getResources().getColor(
						R.color.progress_color_low));
				viewHolder.mCircleDisplay.setTextColor(mContext.getResources().getColor(
						R.color.progress_color_low));
				viewHolder.tv_residual_dose_text.setTextColor(mContext.getResources().getColor(
						R.color.progress_color_low));
			}
			// The percent is drawn against a maximum of 100, with animation.
			viewHolder.mCircleDisplay.showValue(Integer.valueOf(mmList.getResidual_dose().getPercent()), 100f, true);
		} else {
			// INVISIBLE rather than GONE keeps the ring's space so row layouts stay aligned.
			viewHolder.mCircleDisplay.setVisibility(View.INVISIBLE);
		}
		
		if (mmList.getResidual_dose() != null && mmList.getResidual_dose().getText() != null) {
			// The text is wrapped in brackets, so X shows as "[X]".
			viewHolder.tv_residual_dose_text.setText("[" + mmList.getResidual_dose().getText() + "]");
		} else {
			// Clearing matters because a recycled row still holds the previous item's text.
			viewHolder.tv_residual_dose_text.setText("");
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView tv_drug_name;
		TextView tv_drug_spec;
		TextView tv_daily_times;
		TextView tv_single_dose_num;
		TextView tv_taking_habit;
		TextView tv_reminder_period;
		TextView tv_remind_time;
		TextView tv_clock_swith;
		CircleDisplay mCircleDisplay;
		TextView tv_residual_dose_text;
	}
}
