/*
 * Shows one checkbox per string in arr and tracks which positions are checked in isCheckMap. flag
 * chooses which JzphActivity list receives each change: with 1, dmtypeList gets the position
 * itself; with 2, syndromeList gets the position plus one. The constructor seeds isCheckMap from
 * mList using the same offset, so preselected items appear checked.
 */
package com.selrelio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.jalvador.util.Util;

import com.jaldelix.bbtdoctor.R;
import com.melsanor.yixin.activity.JzphActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridPhszAdapter extends BaseAdapter {

	private JzphActivity context;
	private String[] arr;
	private LayoutInflater inflater;
	/**
	 * Only checked positions are present, always mapped to true. Unchecking removes the key
	 * instead of storing false.
	 */
	Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	List<Integer> mList;
	int flag;

	public GridPhszAdapter(String[] arr, JzphActivity context, int flag,
			List<Integer> mList) {
		this.context = context;
		this.arr = arr;
		this.flag = flag;
		this.mList = mList;
		inflater = LayoutInflater.from(context);
		// flag为1时，列表中的值就是位置
		if (flag == 1) {
			for (int i = 0; i < mList.size(); i++) {
				isCheckMap.put(mList.get(i), true);
			}
		}
		// flag为2时，列表中的值是位置加1
		if (flag == 2) {
			for (int i = 0; i < mList.size(); i++) {
				// Example: with flag 2, mList [1, 3] checks positions 0 and 2.
				isCheckMap.put(mList.get(i) - 1, true);
			}
		}
	}

	@Override
	public int getCount() {
		return arr.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_jzph_grid, null, false);
			holder.ck_3 = (CheckBox) convertView.findViewById(R.id.ck_3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ck_3.setText(arr[position]);
		// The old listener is cleared before setChecked. Otherwise restoring the state of a
		// recycled checkbox would fire the previous row's listener and change the activity's
		// lists.
		holder.ck_3.setOnCheckedChangeListener(null);
		// The position travels as a string tag and is parsed back in onCheckedChanged to use as
		// the isCheckMap key.
		holder.ck_3.setTag(position + "");
		if (isCheckMap != null
				&& (isCheckMap.containsKey(position))) {
			holder.ck_3.setChecked(isCheckMap.get(position));
			holder.ck_3.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			holder.ck_3.setChecked(false);
			// Unchecked text uses this fixed ARGB grey, while checked text uses the white colour
			// resource.
			holder.ck_3.setTextColor(0xff474747);
		}
		holder.ck_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
			                             boolean isChecked) {
				CheckBox mcb = (CheckBox) buttonView;
				int radiaoId = Integer.parseInt(buttonView.getTag().toString());
				if (isChecked == true) {
					isCheckMap.put(radiaoId, isChecked);
					mcb.setTextColor(context.getResources().getColor(R.color.white));
					// 把选中的位置记录到对应的列表中
					if (flag == 1) {
						context.dmtypeList.add(position);
						Util.print("11111------");
					}
					if (flag == 2) {
						context.syndromeList.add(position + 1);
						Util.print("2222------");
					}
				} else {
					isCheckMap.remove(radiaoId);
					mcb.setTextColor(0xff474747);
					if (flag == 1) {
						// Integer.valueOf makes remove(Object) delete the matching value. A plain
						// int would call remove(int) and delete by index instead.
						context.dmtypeList.remove(Integer.valueOf(position));
					}
					if (flag == 2) {
						context.syndromeList.remove(Integer.valueOf(position + 1));
					}
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		CheckBox ck_3;
	}
}
