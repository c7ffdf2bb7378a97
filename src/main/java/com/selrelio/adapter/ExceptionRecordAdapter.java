/*
 * Builds list rows from a mix of String and Data entries. A String shows as a time header, and a
 * Data shows a user's name, a grid of readings and a message button. Each Data's values are
 * matched by index to the eight labels in countries2, with -1 entries skipped, and passed to
 * GridExceptionRecordAdapter together with the user's high and low bounds. Tapping the button
 * opens ChatActivity for that user through MyClickListener and startChatActivity.
 */
package com.selrelio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvador.util.Util;

import com.jaldelix.bbtdoctor.R;
import com.melsanor.yixin.activity.ChatActivity;
import com.melsanor.yixin.model.result.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.MyGridView;

@SuppressLint("ResourceAsColor")
public class ExceptionRecordAdapter extends BaseAdapter {
	/**
	 * Holds both String and Data objects, and the order matters because each row checks the type
	 * of the entry after it.
	 */
	List<Object> data = null;
	LayoutInflater inflater = null;
	Context context;
	/**
	 * Read in parallel with Data.getValues(), so value i gets label i. A values list longer than
	 * eight entries would therefore index past the end of this array.
	 */
	String[] countries2 = { "早起空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后",
			"睡前", "随机" };
	public ExceptionRecordAdapter(List<Object> data, Context context) {
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.druginstuction_item, null);
			holder.tv_name =  (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView .findViewById(R.id.tv_time);
			holder.gv =  (MyGridView) convertView.findViewById(R.id.gv);
			holder.btn_send_msg=(Button)convertView.findViewById(R.id.btn_send_msg);
			holder.ll_down=(LinearLayout)convertView.findViewById(R.id.ll_down);
			holder.view_line=convertView.findViewById(R.id.view_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 如果不是列表的最后一项，且下一项是字符串类型，就隐藏线条
		if (position!=data.size()-1&&data.get(position+1) instanceof String)
		{
			holder.view_line.setVisibility(View.GONE);
		}else
		{
			holder.view_line.setVisibility(View.VISIBLE);
		}
		Object entity = data.get(position);
		// A recycled view may come from either kind of row, so each branch sets both tv_time and
		// ll_down explicitly. An entry of any other type leaves the recycled view as it was.
		if (entity instanceof String) {
			String datetime = (String) entity;
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.ll_down.setVisibility(View.GONE);
			holder.tv_time.setText(datetime);
		}
		if (entity instanceof Data) {
			Data mData = (Data) entity;
			holder.tv_time.setVisibility(View.GONE);
			holder.ll_down.setVisibility(View.VISIBLE);
			holder.tv_name.setText(mData.getUser_name());
			// 设置gridView的值，跳过值为-1的时间段
			List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
			// Example: values [5.2, -1, 8.0] produce two cells labelled countries2[0] and
			// countries2[2], so each label keeps its original index rather than its cell position.
			for (int i = 0; i < mData.getValues().size(); i++) {
					if (mData.getValues().get(i) != -1) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("value", mData.getValues().get(i));
						map.put("name", countries2[i]);
						dataList.add(map);
					}
			}

			holder.gv.setAdapter(new GridExceptionRecordAdapter(
					context,dataList, mData.getHigh_bgvalue(), mData.getLow_bg_valaue()));
			// A new listener is created on every bind and replaces the previous one on the
			// recycled button, so each tap targets the user currently shown.
			MyClickListener mListener=new MyClickListener(position,mData.getUid(),mData.getUser_name(),mData.getUser_head());
			holder.btn_send_msg.setOnClickListener(mListener);
		}
		
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_time;
		MyGridView gv;
		TextView tv_name;
		Button btn_send_msg;
		LinearLayout ll_down;
		View view_line;
	}

	/**
	 * The jid becomes the intent's data URI, and the name and head URL go in as extras for
	 * ChatActivity.
	 */
	private void startChatActivity(String userJid, String userName,String head) {
		Intent chatIntent = new Intent(context, ChatActivity.class);
		Uri uri = Uri.parse(userJid);
		chatIntent.setData(uri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		chatIntent.putExtra("head", head);
		context.startActivity(chatIntent);
	}
	
	class MyClickListener implements View.OnClickListener{
		private int uid;
		private String name;
		private String head;
		
		/**
		 * position is accepted but not stored; only uid, name and head reach onClick.
		 */
		public MyClickListener(int position,int uid,String name,String head){
			this.uid=uid;
			this.name=name;
			this.head=head;
		}
		
		
		@Override
		public void onClick(View arg0) {
			// The chat address is the numeric uid plus a fixed domain, and head is appended to a
			// fixed server prefix. A null head is appended as the text "null".
			String userJid=uid+"@service.example";
			String userName=name;
			Util.print("item--点击---userJid--"+userJid+"--userName--"+userName);
			startChatActivity(userJid,userName,"http://api.service.example:8000/"+head);
		}
	}
}
