/*
 * Binds medical-record entries to rows of an XListView and lets the user archive a single entry
 * through a shared input dialog. getView fills each row with the entry's time, advice text, an
 * image grid sized to the screen, a category label built from the type arrays, and an archive
 * button that reflects the entry's isarchive flag. Tapping that button calls showDialog, which
 * points the dialog's confirm button at a Myclick holding the row's uid, rid, view and position.
 * Confirming with non-empty text builds a JSON body and passes it to sendData, which PUTs it to
 * the archive endpoint. On success the button is greyed, the entry's flag is set, and the list is
 * redrawn.
 */
package com.selrelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.TimeUtil;
import cn.jalvador.util.Util;

import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.ui.view.MyDialogZDYDrug;
import com.selrelio.util.NetUtil;
import com.selrelio.util.T;
import com.melsanor.yixin.activity.BaseActivity;
import com.melsanor.yixin.activity.ChatActivity;
import com.melsanor.yixin.model.result.BingliRecordResult;

import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ImageUtils;

public class NewsBLAdapter extends BaseAdapter implements View.OnClickListener,
		DialogInterface.OnDismissListener {
	LayoutInflater listContainer; // 界面容器
	private List<BingliRecordResult> listItems; // 带显示的数据集
	Context mcontext;
	int statusBarHeight;
	XListView mlstv;
	// 病程--分类中数字与文字互转的数组
	String[] bcflArr = { "首诊", "复诊", "化验", "并发症筛查", "处方", "入院", "出院", "体征",
			"影像" };
	/**
	 * Indexed by getType2(); getView skips this array when type2 is -1, so type2 must otherwise be
	 * in 0–5.
	 */
	String[] bfzsxArr = { "眼", "心脏", "肾脏", "足", "血液", "神经系统" };
	// 病历照片分类
	String blzpArr[] = { "病历卡", "处方", "化验单", "影像", "其他" };

	/**
	 * Passed into every ViewClickListener and so ends up in the archive request path.
	 */
	private int uid;
	private InputMethodManager mInputMethodManager;
	MyDialogZDYDrug dialogZDYDrug;

	TextView acti_festival, date_month, date_day;

	/**
	 * c is cast to Activity here and in several methods, so a non-Activity context fails with
	 * ClassCastException. The dialog is created once and reused for every row.
	 */
	public NewsBLAdapter(List<BingliRecordResult> listItems, Context c,
			XListView lstv,int uid) {
		mcontext = (Activity) c;
		this.listContainer = LayoutInflater.from(c);
		this.listItems = listItems;
		mlstv = lstv;
		mInputMethodManager = (InputMethodManager) mcontext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		dialogZDYDrug = new MyDialogZDYDrug(mcontext, R.style.dialog);
		this.uid = uid;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BingliRecordResult bingliRecordResult = listItems.get(position);
		final ViewHolder viewHolder;
		// Rows are recycled through the view tag, so every field below must be set on each bind,
		// not only when inflating.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.bingli_item_new, null);
			viewHolder.gridView = (GridView) convertView
					.findViewById(R.id.gridView);
			viewHolder.iv_time = (ImageView) convertView
					.findViewById(R.id.iv_time);
			viewHolder.tv_yizhutime = (TextView) convertView
					.findViewById(R.id.tv_yizhutime);
			viewHolder.tv_yizhucontent = (TextView) convertView
					.findViewById(R.id.tv_yizhucontent);
			viewHolder.tv_num_fl = (TextView) convertView
					.findViewById(R.id.tv_num_fl);
			viewHolder.btn_ask = (Button) convertView
					.findViewById(R.id.btn_ask);
			viewHolder.btn_edit = (Button) convertView
					.findViewById(R.id.btn_edit);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_yizhutime.setText(bingliRecordResult.getRtime());
		viewHolder.tv_yizhucontent.setText(bingliRecordResult.getMedicaladvice());
		// 计算GridView的宽度
		int screenWidth = T.getDeviceWidth((Activity) mcontext);
		double d=0.9;
		int gridViewWidth = (int) (screenWidth * d - ImageUtils.dip2px(mcontext, 80));
		// One or two images get that many columns; three or more, or an empty list, get three. A
		// null list clears the adapter so a recycled row does not keep another entry's images.
		if (bingliRecordResult.getImgs() != null) {
			if(bingliRecordResult.getImgs().size()==1){
				viewHolder.gridView.setNumColumns(1); 
			}
			else if(bingliRecordResult.getImgs().size()==2){
				viewHolder.gridView.setNumColumns(2); 
			}
			else {
				viewHolder.gridView.setNumColumns(3); 
			}
			viewHolder.gridView.setAdapter(new ImageAdapter4_copy(
					bingliRecordResult.getImgs(), mcontext, gridViewWidth,mlstv));
		} else {
			viewHolder.gridView.setAdapter(null);
		}
		// Both branches set text, enabled state and colour, because a recycled row may carry the
		// other state.
		if(bingliRecordResult.isIsarchive()){
			viewHolder.btn_ask.setText("已收藏");
			viewHolder.btn_ask.setEnabled(false);
			viewHolder.btn_ask.setTextColor(mcontext.getResources().getColor(R.color.my_grey));
		}
		else {
			viewHolder.btn_ask.setText("收藏");
			viewHolder.btn_ask.setEnabled(true);
			viewHolder.btn_ask.setTextColor(mcontext.getResources().getColor(R.color.bl_fl));
		}
		// 收藏按钮点击事件
		ViewClickListener viewClickListener=new ViewClickListener(convertView,uid,bingliRecordResult.getRid(),position);
		viewHolder.btn_ask.setOnClickListener(viewClickListener);
		// 设置分类里面的文字
		String bcflStr = bcflArr[bingliRecordResult.getType()];
		// 如果type2为-1，那么不显示
		if (bingliRecordResult.getType2()== -1) {
			viewHolder.tv_num_fl.setText("(第" + bingliRecordResult.getNum()
					+ "次)" + bcflStr);
		} else {
			String bfzsxStr = bfzsxArr[bingliRecordResult.getType2()];
			viewHolder.tv_num_fl.setText("(第" + bingliRecordResult.getNum()
					+ "次)" + bcflStr + "-" + bfzsxStr);
		}
		new AskClickListener(position);
		return convertView;
	}

	/**
	 * The user JID is parsed into the intent's data Uri; the remaining values travel as extras
	 * read by ChatActivity.
	 */
	private void startChatActivity(String userJid, String userName, String head,
			String msg, int flag, boolean isTodoctor, String blContent) {
		Intent chatIntent = new Intent(mcontext, ChatActivity.class);
		Uri userNameUri = Uri.parse(userJid);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		chatIntent.putExtra("head", head);
		chatIntent.putExtra("isTodoctor", isTodoctor);
		chatIntent.putExtra("msg", msg);
		chatIntent.putExtra("blContent", blContent);
		chatIntent.putExtra("flag", flag);
		mcontext.startActivity(chatIntent);
	}
	
	/**
	 * Carries the row view and ids from bind time to the click so that showDialog can target the
	 * right record.
	 */
	public class ViewClickListener implements View.OnClickListener{
		View view;
		int uid;
		int rid;
		int pos;
		public ViewClickListener(View view,int uid,int rid,int pos){
			this.view=view;
			this.uid=uid;
			this.rid=rid;
			this.pos=pos;
		}
		@Override
		public void onClick(View v) {
			showDialog(uid, rid, view, pos);
		}
		
	}

	public class AskClickListener implements View.OnClickListener {

		int position;

		public AskClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			
		}
	}

	/**
	 * The single dialog's confirm listener is replaced on every call, so a confirm always applies
	 * to the row whose button was tapped last.
	 */
	public void showDialog(int uid, int rid, View btn, int pos) {
		Myclick myclick = new Myclick(uid, rid, btn, pos);
		dialogZDYDrug.show();
		dialogZDYDrug.btn_confirm.setOnClickListener(myclick);
		dialogZDYDrug.setOnDismissListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

	public class Myclick implements View.OnClickListener {
		int uid;
		int rid;
		View btn;
		int pos;

		public Myclick(int uid, int rid, View btn, int pos) {
			this.uid = uid;
			this.rid = rid;
			this.btn = btn;
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			// With empty input only a toast is shown, and the dialog stays open. Otherwise the
			// keyboard is hidden and a progress dialog is shown; sendData's callbacks close that
			// progress dialog.
			if (!dialogZDYDrug.et_in_drugname.getText().toString().equals("")) {
				KeyboardUtil.hideSoftInput((Activity) mcontext);
				BaseActivity.showDialog2(mcontext, "收藏中...");
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("archivename", dialogZDYDrug.et_in_drugname
							.getText().toString());
					jsonObject.put("isarchive", 1);
					jsonObject.put("archivetime", TimeUtil.getDateTime());
					sendData(jsonObject, uid, rid, btn, pos);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				T.show(mcontext, "请输入药品名称", 1000);
			}
		}
	}

	/**
	 * Sends the JSON by PUT with uid and rid as path segments; both callbacks run on the response
	 * and close the progress dialog first.
	 */
	public void sendData(JSONObject jsonObjectAll, int uid, int rid, final View view,final int pos) {
		Util.print("uid--"+uid+"--rid--"+rid);
		NetUtil.put(mcontext, "https://api.example:8293/api/mediacal/archive/" + uid +"/"+rid
				+ "/", jsonObjectAll, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The input dialog is left open with its text, so the user can confirm again.
				T.show(mcontext, "收藏病程失败", 1000);
				BaseActivity.dissMissDialog2(mcontext);
				Util.print("收藏病程失败---->" + arg1.toString() + "----"
						+ arg0.getExceptionCode());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				BaseActivity.dissMissDialog2(mcontext);
				if (dialogZDYDrug.isShowing()) {
					dialogZDYDrug.dismiss();
				}
				// view is the row captured at bind time and may since have been recycled for
				// another position. Setting the flag on listItems at pos and calling
				// notifyDataSetChanged makes the rebind show the correct state everywhere.
				Button btn_ask=(Button)view.findViewById(R.id.btn_ask);
				btn_ask.setText("已收藏");
				btn_ask.setEnabled(false);
				btn_ask.setTextColor(mcontext.getResources().getColor(R.color.my_grey));
				listItems.get(pos).setIsarchive(true);
				notifyDataSetChanged();
				T.show(mcontext, "收藏病程成功", 1000);
				Util.print("收藏病程成功---->" + arg0.result);
				dialogZDYDrug.et_in_drugname.setText("");
				
			}
		});
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		KeyboardUtil.hideSoftInput((Activity) mcontext);
		dialogZDYDrug.et_in_drugname.setText("");
	}

	final static class ViewHolder {
		public GridView gridView;
		public ImageView iv_time;
		public TextView tv_time;
		public TextView tv_yizhutime;
		public TextView tv_yizhucontent;
		public TextView tv_num_fl;
		public Button btn_ask, btn_edit;
	}

}
