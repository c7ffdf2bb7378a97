/*
 * Lists integer options whose unit text depends on flag and returns the tapped value to the
 * calling screen. getView labels each row: flag 1 adds "糖豆/月", 0 adds "糖豆/次", 2 adds "个" (a value
 * of 0 shows "不限"), and 3 adds "天". A click puts the value and the flag into a RESULT_OK intent on
 * the host Activity, then calls onBackPressed so the caller receives them.
 */
package com.selrelio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class PriceSettingAdapter extends BaseAdapter {
	List<Integer> price_list;
	Activity context;
	int flag;

	public PriceSettingAdapter(List<Integer> price_list, Activity context,int flag) {
		super();
		this.price_list = price_list;
		this.context = context;
		this.flag=flag;
	}

	@Override
	public int getCount() {
		return price_list.size();
	}

	@Override
	public Object getItem(int position) {
		return price_list.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pricesetting, null);
			holder.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For example, flag 2 with value 5 shows "5个", and with value 0 shows "不限"; flag 3 with
		// value 7 shows "7天".
		if(flag==1){
			holder.tv_price.setText(String.valueOf(price_list.get(position))+"糖豆/月");
		}		
		else if(flag==0){			
			holder.tv_price.setText(String.valueOf(price_list.get(position))+"糖豆/次");
		}
		else if(flag==2){
			if(price_list.get(position)!=0){	
				holder.tv_price.setText(String.valueOf(price_list.get(position))+"个");
			}
			else{
				holder.tv_price.setText("不限");
			}			
		}
		else if(flag==3){
			holder.tv_price.setText(String.valueOf(price_list.get(position))+"天");			
		}
		// The listener keeps the value itself, not the position, so the click reports what the row
		// showed when it was bound.
		MyClickListener myClickListener=new MyClickListener(price_list.get(position));
		convertView.setOnClickListener(myClickListener);
		return convertView;
	}
	
	class MyClickListener implements View.OnClickListener{
		int price;
		public MyClickListener(int price){
			this.price=price;
		}
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.putExtra("price", price);
			intent.putExtra("backflag", flag);
			// setResult must come before onBackPressed so the intent is in place when the Activity
			// finishes; "backflag" tells the caller which kind of value came back.
			context.setResult(Activity.RESULT_OK, intent);
			context.onBackPressed();
		}		
	}

	private static class ViewHolder {
		TextView tv_price;
	}
}
