/*
 * Lists a patient's archived medical records, with each row showing the patient name, the archive
 * name and a detail line built from the record's time, visit count and category codes. Those codes
 * are indexes into the fixed label arrays below. Tapping a row serialises the record to JSON and
 * starts PatientRecodeActivity for result, so the hosting Activity receives the outcome in
 * onActivityResult with request code 1.
 */
package com.selrelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.melsanor.yixin.activity.PatientRecodeActivity;
import com.melsanor.yixin.model.result.BingliRecordResult;

import java.util.List;

/**
 * 病例记录适配器
 * 
 */
public class ArchivedDataAdapter extends BaseAdapter {
	private List<BingliRecordResult> list;
	private Context mContext;
	/**
	 * Indexed directly by getType(), so valid types are 0 to 8.
	 */
	String[] bcflArr = { "首诊", "复诊", "化验", "并发症筛查", "处方", "入院", "出院",
			"体征", "影像" };
	/**
	 * Indexed by getType2() when it is not -1, so valid values are 0 to 5.
	 */
	String[] bfzsxArr = { "眼", "心脏", "肾脏", "足", "血液", "神经系统" };
	String[] blzpArr = { "病历卡", "处方", "化验单", "影像", "其他" };

	public ArchivedDataAdapter(List<BingliRecordResult> list, Context context) {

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

		final BingliRecordResult bingliRecordResult = list.get(position);
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.favritedata_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_sick_name = (TextView) convertView
					.findViewById(R.id.tv_sick_name);
			viewHolder.tv_case_name = (TextView) convertView
					.findViewById(R.id.tv_case_name);
			viewHolder.tv_case_detail = (TextView) convertView
					.findViewById(R.id.tv_case_detail);
			viewHolder.ib_detail = (ImageButton) convertView
					.findViewById(R.id.ib_detail);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A fresh listener per bind captures this row's position and record, so a recycled view
		// never opens the record of a previous row.
		MyClickListener listener = new MyClickListener(position,
				bingliRecordResult);
		convertView.setOnClickListener(listener);
		viewHolder.tv_case_name.setText(bingliRecordResult.getArchive_name());
		String bcflStr = bcflArr[bingliRecordResult.getType()];
		// A type2 of -1 means no sub-category. Example: time T, num 3, type 2 gives "T (第3次)  化验",
		// and with type2 1 it gives "T (第3次)  化验-心脏".
		if (bingliRecordResult.getType2() == -1) {
			viewHolder.tv_case_detail.setText(bingliRecordResult
					.getArchive_time()
					+ " "
					+ "(第"
					+ bingliRecordResult.getNum()
					+ "次)"
					+ "  "
					+ bcflStr);
		} else {
			String bfzsxStr = bfzsxArr[bingliRecordResult.getType2()];
			viewHolder.tv_case_detail.setText(bingliRecordResult
					.getArchive_time()
					+ " "
					+ "(第"
					+ bingliRecordResult.getNum()
					+ "次)"
					+ "  "
					+ bcflStr
					+ "-" + bfzsxStr);
		}

		viewHolder.tv_sick_name.setText(bingliRecordResult.getUser().getName());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_sick_name;
		TextView tv_case_name;
		TextView tv_case_detail;
		ImageButton ib_detail;
	}

	class MyClickListener implements View.OnClickListener {
		private int pos;
		private BingliRecordResult bingliRecordResult;

		public MyClickListener(int pos, BingliRecordResult bingliRecordResult) {
			this.pos = pos;
			this.bingliRecordResult = bingliRecordResult;
		}

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(mContext, PatientRecodeActivity.class);
			Gson gson = new Gson();
			// The record goes across as a Gson JSON string, so the receiving activity must parse
			// it back into BingliRecordResult.
			intent.putExtra("bingliRecordResult",
					gson.toJson(bingliRecordResult));
			intent.putExtra("pos", pos);
			((Activity) mContext).startActivityForResult(intent, 1);
		}
	}
}
