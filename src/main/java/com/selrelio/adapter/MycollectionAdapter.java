/*
 * Lists the user's saved posts. Each item is a HashMap whose entry keyed by the current uid string
 * holds a Collect with JSON content. getView parses that JSON into a TangYouQuanResult and fills a
 * recycled row with the type label, text, shortened time and the author's head image. A tap stores
 * the parsed post in the XXApp singleton before opening the detail activity. A long press reuses
 * one MyDialog to offer removal, which deletes the item from both the in-memory list and
 * CollectDao.
 */
package com.selrelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.selrelio.app.XXApp;
import com.selrelio.ui.view.MyDialog;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.PreferenceUtils;
import com.melsanor.yixin.activity.TangyouquanDetailActivity;
import com.melsanor.yixin.db.CollectDao;
import com.melsanor.yixin.model.Collect;
import com.melsanor.yixin.model.result.TangYouQuanResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MycollectionAdapter extends BaseAdapter {

	private Context mContext;
	private static final String TAG = "RecordAdapter";
	/**
	 * Each map is looked up by the uid preference as a string; for example uid 42 reads key "42".
	 */
	private List<HashMap<String, Object>> arr;

	/** 当前账号 */
	private int uid;

	MyDialog dialog;

	CollectDao collectDao;

	public MycollectionAdapter(List<HashMap<String, Object>> arr,
			Context context) {
		this.arr = arr;
		this.mContext = context;
		imageUtil = new ImageUtil(context);
		// Read once with default 0 and used as the database key on deletion, while getView reads
		// the preference again on each bind.
		uid = PreferenceUtils.getPrefInt(context, "uid", 0);
		// One dialog instance is shared by every row's long press.
		dialog = new MyDialog(context, R.style.dialog);

		collectDao = new CollectDao(context);

	}

	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 查找收藏记录
		Collect mCollect = (Collect) arr.get(position).get(
				PreferenceUtils.getPrefInt(mContext, "uid", 0) + "");

		Gson gson = new Gson();
		// Typed as Object so that the instanceof check below gates all binding; a null parse
		// result binds nothing.
		final Object object = gson.fromJson(mCollect.getContent(), TangYouQuanResult.class);

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mycollection_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.tv_tpye = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_wenzhen = (TextView) convertView.findViewById(R.id.tv_wenzhen);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (object instanceof TangYouQuanResult) {
			final TangYouQuanResult tangYouQuanResult = (TangYouQuanResult) object;

			// stype 0 gets the share label and 1 the help-request label; any other value leaves
			// tv_tpye as it was.
			int type = tangYouQuanResult.getShare().getStype();

			if (type == 0) {
				viewHolder.tv_tpye.setText("【分享】");
			}

			if (type == 1) {
				viewHolder.tv_tpye.setText("【求助】");
			}
			viewHolder.tv_content.setText(tangYouQuanResult.getShare().getSdata());
			viewHolder.tv_wenzhen.setVisibility(View.GONE);

			// Converts a full date-time into month-day hour:minute, dropping the year and seconds;
			// if parsing fails, time stays empty.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date start = null;
			String time = "";
			try {
				start = sdf.parse(tangYouQuanResult.getShare().getStime());

				SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
				time = sdf2.format(start);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			viewHolder.tv_time.setText(time);

			/** 跳转到帖子详情页面 */
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, TangyouquanDetailActivity.class);
					// The post must be stored on the app singleton before startActivity so the
					// detail page can read it.
					XXApp.getInstance().setTangYouQuanResult(tangYouQuanResult);
					mContext.startActivity(intent);

				}
			});

			/** 长按删除收藏 */
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					// Each long press replaces the dialog button's listener, so it targets this
					// row's position and post.
					dialog.show();
					dialog.dialog_btn.setText("删除收藏");
					dialog.dialog_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							/** 删除收藏 */
							arr.remove(position);
							// The collect record is deleted by uid and the post's sid, after the
							// list entry is removed and before the rows are redrawn.
							collectDao.deleteToptic(uid + "", tangYouQuanResult.getShare().getSid() + "");
							notifyDataSetChanged();
						}
					});
					// Returning true consumes the long press.
					return true;
				}
			});

			// The author's head path is appended to the server base and loaded by ImageUtil's
			// loader with its display options.
			imageUtil.getImageLoader().displayImage(
					"http://api.clinic.example:8000/" + tangYouQuanResult.getShare().getUser().getHead(), viewHolder.iv_head,
					imageUtil.getImageDisplayImageOptions());

		}

		return convertView;
	}

	static class ViewHolder {

		/** 我的收藏标签名称 */
		private TextView tv_tpye;
		/** 我的收藏标签内容 */
		private TextView tv_content;
		/** 文诊内容 */
		private TextView tv_wenzhen;
		/** 时间 */
		private TextView tv_time;

		ImageView iv_head;

	}

	/**
	 * Created in the constructor and used by getView for head images.
	 */
	ImageUtil imageUtil;
}
