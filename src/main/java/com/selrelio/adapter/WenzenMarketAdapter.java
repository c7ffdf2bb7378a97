/*
 * Lists consultation requests as rows showing time, content, a price or plain label and condition
 * tags, each row with an accept button. Pressing the button shows a loading dialog and sends a GET
 * request with the request's askid. The callback closes the loading dialog and opens a TabADialog
 * whose look depends on the returned status code. The adapter field tabADialog is shared: the
 * callback creates it, the dialog's own button dismisses it through the same listener class, and
 * on success a Task dismisses it after two seconds and opens the chat screen with the model.
 */
package com.selrelio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jalvador.util.Util;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.ui.view.TabADialog;
import com.selrelio.util.NetUtil;
import com.selrelio.util.T;
import com.melsanor.yixin.activity.BaseActivity;
import com.melsanor.yixin.activity.QiangdanChatActivity;
import com.melsanor.yixin.model.WenzenModel;
import com.melsanor.yixin.model.result.ErrorResult;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.gujun.android.taggroup.TagGroup;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class WenzenMarketAdapter extends BaseAdapter {

	ImageView button;
	LinearLayout ll_pinglun;

	TabADialog tabADialog;

	LayoutInflater inflater = null;
	/**
	 * Indexed by the first user_ex_data value, so that value must be 0 to 3 or building the tags
	 * throws ArrayIndexOutOfBoundsException.
	 */
	String[] leixing_arr = { "1型", "2型", "妊娠", "其他" };
	List<WenzenModel> list;

	Context context;

	public WenzenMarketAdapter(List<WenzenModel> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final WenzenModel wenzenModel = list.get(position);
		// Views are looked up once per inflated row and kept in a ViewHolder tag; recycled rows
		// only get their text, tags and listener set again below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_wenzenmarket, null);
			
			viewHolder.btn_jz=(Button)convertView.findViewById(R.id.btn_jz);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tv_free = (TextView) convertView
					.findViewById(R.id.tv_free);

			viewHolder.mTagGroup = (TagGroup) convertView
					.findViewById(R.id.tag_group_beauty_inverse);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_date.setText(wenzenModel.getModifytime());
		viewHolder.tv_content.setText(wenzenModel.getContent());

		// Price 0 shows the plain label in one colour; any other price shows the price text in
		// another colour.
		if (wenzenModel.getPrice() == 0) {
			viewHolder.tv_free.setText("普通");
			viewHolder.tv_free.setTextColor(0xff59c500);
		} else {
			viewHolder.tv_free.setText("图文  " + wenzenModel.getPrice() + "糖豆");
			viewHolder.tv_free.setTextColor(0xff61e783);
		}
		// A request to a specified doctor always gets the price text, overriding the plain label,
		// so price 0 with to_specified_doctor 1 shows the price form with 0.
		if (wenzenModel.getTo_specified_doctor() == 1) {
			viewHolder.tv_free.setText("图文  " + wenzenModel.getPrice() + "糖豆");
			viewHolder.tv_free.setTextColor(0xff61e783);
		}

		// user_ex_data must hold at least three values: index 0 picks the type label, index 1
		// decides whether a data tag is added, index 2 picks the complication tag. For example [1,
		// 1, 0] yields three tags: 2型, 有数据, 无并发症.
		if (wenzenModel.getUser_ex_data().get(1) == 0) {
			String tagArr[] = new String[2];
			tagArr[0] = leixing_arr[wenzenModel.getUser_ex_data().get(
					0)];
			if (wenzenModel.getUser_ex_data().get(2) == 0) {
				tagArr[1] = "无并发症";
			} else {
				tagArr[1] = "有并发症";
			}

			viewHolder.mTagGroup.setTags(tagArr);
		}
		if (wenzenModel.getUser_ex_data().get(1) == 1) {
			String tagArr[] = new String[3];
			tagArr[0] = leixing_arr[wenzenModel.getUser_ex_data().get(
					0)];
			tagArr[1] = "有数据";
			if (wenzenModel.getUser_ex_data().get(2) == 0) {
				tagArr[2] = "无并发症";
			} else {
				tagArr[2] = "有并发症";
			}

			viewHolder.mTagGroup.setTags(tagArr);
		}

		// A new listener per bind ties the button to this row's model, so a recycled button never
		// acts on the model it showed before.
		MyClickListener clickListener = new MyClickListener(wenzenModel);
		viewHolder.btn_jz.setOnClickListener(clickListener);

		return convertView;
	}
	private static class ViewHolder {
		TextView tv_date, tv_content, tv_free;
		View view_upline;
		Button btn_jz;
		TagGroup mTagGroup;
	}
	private PopupWindow popupWindow;

	/**
	 * Serves both the row's accept button and the result dialog's ll_bb area, telling them apart
	 * by view id.
	 */
	class MyClickListener implements View.OnClickListener {
		/**
		 * Set only on a successful accept and read by Task when it is constructed.
		 */
		Timer timer;
		public MyClickListener(WenzenModel wenzenModel) {
			this.wenzenModel = wenzenModel;
		}

		WenzenModel wenzenModel;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// Closes the result dialog shown for status codes 1 and 2.
			case R.id.ll_bb:
				tabADialog.dismiss();
				break;

			// The loading dialog opened here is closed by whichever callback method runs.
			case R.id.btn_jz:
				// 接诊
				BaseActivity.showDialog2(context, "加载中...");
				Util.print("https://api.app.example:8293/ask/getanask/?askid="
						+ wenzenModel.getAskid());
				getData(
						"https://api.app.example:8293/ask/getanask/?askid="
								+ wenzenModel.getAskid(), wenzenModel);
				break;

			default:
				break;
			}
		}

		/**
		 * Sends the request through NetUtil with a callback bound to the given model; the outcome
		 * arrives in MyRequestCallBack.
		 */
		public void getData(String url, WenzenModel wenzenModel) {
			MyRequestCallBack requestCallBack = new MyRequestCallBack(
					wenzenModel);
			NetUtil.get2(context, url, requestCallBack);
		}

		class MyRequestCallBack extends RequestCallBack<String> {

			WenzenModel wenzenModel;

			public MyRequestCallBack(WenzenModel wenzenModel) {
				this.wenzenModel = wenzenModel;
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Util.print("接诊--onFailure------" + arg1);
				BaseActivity.dissMissDialog2(context);
				T.showShort(context, "接诊失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// This is closed before parsing, so a JSONException leaves no loading dialog and
				// shows the failure message.
				BaseActivity.dissMissDialog2(context);
				Util.print("接诊--onSuccess------" + arg0.result);

				// The body must be a JSON object whose ret_status is read by Gson as an
				// ErrorResult and whose data is itself a JSON object, even when the code is not 0;
				// a missing key or malformed JSON ends in the catch below.
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String ret_status = jsonObject.getString("ret_status");
					String data = jsonObject.getString("data");
					JSONObject jsonObject2 = new JSONObject(data);
					Gson gson = new Gson();
					ErrorResult errorResult = gson.fromJson(ret_status,
							ErrorResult.class);

					// Each response replaces the shared tabADialog with a new one, shown before
					// its content is set; codes other than 0, 1 and 2 leave it with its default
					// layout.
					tabADialog = new TabADialog(context, R.style.dialog_web);

					tabADialog.show();
					tabADialog.setCanceledOnTouchOutside(true);
					if (errorResult.getCode() == 0) {
						// 抢诊成功
						tabADialog.ll_bb.setVisibility(View.GONE);
						tabADialog.tv_up2
								.setBackgroundResource(R.drawable.icon_qdcg);
						tabADialog.tv_up2.setText("");
						// The model's price is replaced by the price in data before the model is
						// handed to the chat screen.
						wenzenModel.setPrice(jsonObject2.getInt("price"));
						// timer must be assigned before the Task is built, because Task copies
						// timer and tabADialog in its field initialisers.
						timer = new Timer();
						// After 2000 ms Task dismisses this dialog and opens the chat.
						timer.schedule(new Task(wenzenModel), 2000L);
					}

					if (errorResult.getCode() == 2) {
						tabADialog.ll_bb.setVisibility(View.VISIBLE);
						tabADialog.tv_up2
								.setBackgroundResource(R.drawable.icon_wtyq);
						tabADialog.tv_up2.setText("");
						tabADialog.tv_middle.setText("确定");
						tabADialog.iv_right.setVisibility(View.GONE);
						tabADialog.ll_bb.setVisibility(View.VISIBLE);
						// A fresh listener on ll_bb routes taps to the ll_bb case, which dismisses
						// the dialog.
						MyClickListener clickListener = new MyClickListener(
								wenzenModel);
						tabADialog.ll_bb.setOnClickListener(clickListener);
					}

					if (errorResult.getCode() == 1) {
						// 接诊上限
						tabADialog.ll_bb.setVisibility(View.VISIBLE);
						tabADialog.tv_up2
								.setBackgroundResource(R.drawable.icon_jzsx);
						tabADialog.tv_up2.setText("");
						tabADialog.tv_middle.setText("确定");
						tabADialog.iv_right.setVisibility(View.GONE);
						tabADialog.ll_bb.setVisibility(View.VISIBLE);
						MyClickListener clickListener = new MyClickListener(
								wenzenModel);
						tabADialog.ll_bb.setOnClickListener(clickListener);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					T.showShort(context, "接诊失败");
				}

			}

		}

		/**
		 * Copies tabADialog and timer when constructed, so a later response that replaces those
		 * shared fields does not change which dialog is dismissed or which timer is cancelled.
		 */
		class Task extends TimerTask {
			WenzenModel wenzenModel;
			TabADialog taskDialog = tabADialog;
			Timer taskTimer = timer;

			public Task(WenzenModel wenzenModel) {
				this.wenzenModel = wenzenModel;
			}

			@Override
			public void run() {
				Util.print("定时任务执行");
				taskDialog.dismiss();
				// Cancelling its own timer after this one-shot run lets the timer thread end.
				taskTimer.cancel();

				// 跳转
				Intent intent = new Intent(context, QiangdanChatActivity.class);
				intent.putExtra("wenzenModel", wenzenModel);
				Util.print("跳转----哈哈-" + wenzenModel.getContent());
				context.startActivity(intent);
			}

		}
	}
}
