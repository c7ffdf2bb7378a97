/*
 * Adapts a list of XueTangResult to rows inflated from R.layout.list, one row per list entry. Each
 * inflated row gets a vertical LinearLayout holding six fixed text lines, and its views are kept
 * in a ViewHolder tag for reuse. getView does not read the list entries, so the list sets only the
 * row count and what getItem returns.
 */
package com.selrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;
import com.melsanor.yixin.model.result.XueTangResult;

import java.util.List;

public class XuetangRecordAdapter extends BaseAdapter {

	private static final String TAG = "TopicListAdapter";
	private List<XueTangResult> list;
	private Context mContext;

	public XuetangRecordAdapter(List<XueTangResult> list, Context context) {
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
		// The id is the position, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The six TextViews are added only when a row is first inflated; adding them on reuse
		// would stack six more lines each time a row is recycled.
		if (null == convertView) {
			// 这里使用自己的ViewHolder来保存每个Item对应的view，为了下次可以不再次初始化
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list,
					null);
			viewHolder = new ViewHolder();
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.myll);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.ll.setOrientation(LinearLayout.VERTICAL);
			TextView t1 = new TextView(mContext);
			TextView t2 = new TextView(mContext);
			TextView t3 = new TextView(mContext);

			TextView t4 = new TextView(mContext);
			TextView t5 = new TextView(mContext);
			TextView t6 = new TextView(mContext);
			t1.setText("早餐前: 7");
			t2.setText("午餐后: 8");
			t3.setText("晚餐前: 9");

			t4.setText("早餐前: 10");
			t5.setText("午餐后: 11");
			t6.setText("晚餐前: 12");
			viewHolder.ll.addView(t1);
			viewHolder.ll.addView(t2);
			viewHolder.ll.addView(t3);

			viewHolder.ll.addView(t4);
			viewHolder.ll.addView(t5);
			viewHolder.ll.addView(t6);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	static class ViewHolder {
		LinearLayout ll;
		TextView tv_date;
	}
}
