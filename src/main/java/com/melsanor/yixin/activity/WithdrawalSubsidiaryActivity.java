/*
 * Shows a paged list of the doctor's cash withdrawal records in a pull-to-refresh list. onCreate
 * finds the views, then service reads the user id, sets up the title, the stored refresh time and
 * the adapter over the shared list, and posts message 4 to start loading. Pull-down calls
 * onRefresh and pull-up calls onLoadMore; both build a request URL and call send, whose HTTP
 * callback parses the JSON with Gson and posts the data to handler under the given what code. Only
 * the handler changes the shared list: code 0 replaces it, 1 appends, and 3 reports failure, and
 * each of these ends with onLoad to stop the list's spinners.
 */
package com.melsanor.yixin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.TimeUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.adapter.WithdrawalSubsidiaryAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.result.WithdrawalSubsidiaryData;
import com.melsanor.yixin.model.result.WithdrawalSubsidiaryResult;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/** 提现明细 */
public class WithdrawalSubsidiaryActivity extends SwipeBackActivity implements
		View.OnClickListener,TitleView.OnLeftButtonClickListener,XListView.IXListViewListener {
	private Activity mActivity;
	private TitleView mTitle;
	private XListView lv_withdrawalsubsidiary;
	private WithdrawalSubsidiaryAdapter adapter;
	/**
	 * last_id holds the rid of the last loaded record and serves as the paging cursor; uid is read
	 * from preferences in service and defaults to 0.
	 */
	private int uid,last_id = 0;
	private List<WithdrawalSubsidiaryData> list = new ArrayList<WithdrawalSubsidiaryData>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawalsubsidiary);
		XXApp.getInstance().addActivity(this);
		initViews();
		initEvents();
		// service must run after initViews, because it uses the list and title views found there.
		service();
	}

	
	private void service() {
		mActivity = this;
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		mTitle.setTitle("提现明细");
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(WithdrawalSubsidiaryActivity.this);
				WithdrawalSubsidiaryActivity.super.onBackPressed();

			}
		});
		// On the first run no refresh time is stored, so the current time is saved and shown;
		// later runs show the saved time.
		if (PreferenceUtils.getPrefString(mActivity, "WithdrawalSubsidiaryRefreshTime", "")
				.equals("")) {
			String firstRefreshTime = TimeUtil.getDateTimeR();
			lv_withdrawalsubsidiary.setRefreshTime(firstRefreshTime);
			PreferenceUtils.setPrefString(mActivity, "WithdrawalSubsidiaryRefreshTime",
					firstRefreshTime);
		} else {
			lv_withdrawalsubsidiary.setRefreshTime(PreferenceUtils.getPrefString(mActivity,
					"WithdrawalSubsidiaryRefreshTime", ""));
		}
		lv_withdrawalsubsidiary.setPullLoadEnable(true);
		adapter = new WithdrawalSubsidiaryAdapter(list, mActivity);
		lv_withdrawalsubsidiary.setAdapter(adapter);
		lv_withdrawalsubsidiary.setXListViewListener(this);
		// The handler is created when the field is initialised, so this message is handled on the
		// main thread after onCreate returns, and it puts the list into its load-more state.
		Message message = new Message();
		message.what = 4;
		handler.sendMessage(message);
	}

	private void initEvents() {
		
	}

	private void initViews() {
		lv_withdrawalsubsidiary = (XListView) findViewById(R.id.lv_withdrawalsubsidiary);
		mTitle = (TitleView) findViewById(R.id.title);
		
	}

	@Override
	public void onClick(View v) {
	}
	private void loadDataMore(int what) {
		// The cursor comes from the last record: if that record's rid is 37, the request asks for
		// 10 records with last_id=37. With an empty list, last_id keeps its previous value, which
		// is 0 before any load, so the first page is requested.
		if (list.size() > 0) {
			last_id = list.get(list.size() - 1).getRid();
		}

		if (NetUtil.isNetworkConnected(mActivity)) {
			if (last_id == 0) {
				send("https://api.clinic.example:8293/api/doctor/withdrawcash/list/"+uid+"/?num=10",what);
			} else {
				send("https://api.clinic.example:8293/api/doctor/withdrawcash/list/"+uid+"/?num=10&last_id="+last_id,what);
			}

		} else {
			T.show(mActivity, "网络连接有问题!", 1000);
			onLoad();
		}

	}
	/**
	 * This always requests the first page of 10 with code 0, so the result replaces the list.
	 */
	private void loadDataRefresh(int what) {

		// 判断网络，有网络，直接做请求；没有网络，弹出Toast
		if (NetUtil.isNetworkConnected(mActivity)) {
			send("https://api.clinic.example:8293/api/doctor/withdrawcash/list/"+uid+"/?num=10",0);

		} else {
			T.show(mActivity, "网络连接有问题!", 1000);
			onLoad();
		}

	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 刷新成功
				// A null data list leaves the current records on screen, but the spinners still
				// stop and the refresh time is still saved and shown.
				List<WithdrawalSubsidiaryData> result = (List<WithdrawalSubsidiaryData>) msg.obj;
				if (result != null) {
					list.clear();
					list.addAll(result);
					adapter.notifyDataSetChanged();
				}
				onLoad();
				String firstRefreshTime = TimeUtil.getDateTimeR();
				PreferenceUtils.setPrefString(mActivity, "WithdrawalSubsidiaryRefreshTime", firstRefreshTime);
				lv_withdrawalsubsidiary.setRefreshTime(PreferenceUtils.getPrefString(mActivity, "WithdrawalSubsidiaryRefreshTime", ""));
				break;
			case 1: // 加载更多成功
				List<WithdrawalSubsidiaryData> result1 = (List<WithdrawalSubsidiaryData>) msg.obj;
				if (result1 != null) {
					list.addAll(result1);
					adapter.notifyDataSetChanged();
				}
				onLoad();
				break;

			// Code 3 comes from an HTTP failure; the records already loaded stay in the list.
			case 3:
				T.show(mActivity, "加载失败!", 1000);
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			case 4:
				lv_withdrawalsubsidiary.startLoadMore();
				break;
			}

		}
	};
	private void onLoad() {
		lv_withdrawalsubsidiary.stopRefresh();
		lv_withdrawalsubsidiary.stopLoadMore();

	}

	@Override
	public void onRefresh() {
		loadDataRefresh(0);
	}

	@Override
	public void onLoadMore() {
		loadDataMore(1);
	}
	

	/**
	 * what is passed through to the handler message, so the caller's code picks replace (0) or
	 * append (1), while failures post 3. The callback only posts messages and leaves list changes
	 * to the handler.
	 */
	public void send(String url,final int what) {
		Util.print("请求的url-->" + url);
		NetUtil.get2(mActivity, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {

				Util.print("提现明细" + "--onSuccess--" + response.result);
				Gson gson = new Gson();
				WithdrawalSubsidiaryResult withdrawalSubsidiaryResult = gson.fromJson(
						response.result.toString(), WithdrawalSubsidiaryResult.class);
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = withdrawalSubsidiaryResult.getData();
				handler.sendMessage(msg);
			}


			@Override
			public void onFailure(HttpException exception, String msg) {
				Util.print("提现明细" + "--onFailure--" + msg);
				Message msg2 = handler.obtainMessage();
				msg2.what = 3;
				handler.sendMessage(msg2);
			}
		});
	}
}
