package com.example.sortlistview;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;

import java.util.List;

/**
 * Rows of the province / city / hospital picker, with a letter header on the first row of each
 * letter (hospitals, mode 2, have no letters). Tapping a row hands its name back as "data" (and a
 * province's id as "provinceID") with RESULT_OK and closes the picker.
 */
public class SortCityAdapter extends BaseAdapter {
	private List<SortCityModel> list;
	private Activity mContext;
	private int flag;

	public SortCityAdapter(Activity context, List<SortCityModel> list, int flag) {
		this.mContext = context;
		this.list = list;
		this.flag = flag;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final SortCityModel model = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sort_city_item, null);
		}
		TextView catalog = (TextView) convertView.findViewById(R.id.tv_sort_catalog);
		TextView name = (TextView) convertView.findViewById(R.id.tv_sort_name);
		if (flag != 2 && position == getPositionForSection(model.getSortLetters().charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(model.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		name.setText(model.getName());
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("data", model.getName());
				intent.putExtra("provinceID", model.getId());
				mContext.setResult(Activity.RESULT_OK, intent);
				mContext.finish();
			}
		});
		return convertView;
	}

	/**
	 * The first row whose letter is the given one, or -1 when no row has it.
	 */
	public int getPositionForSection(char section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (sortStr != null && sortStr.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
