/*
 * Loads a price list from the server and shows it in a list view, with the launching intent's flag
 * choosing both the title and the service_type that is requested. onCreate runs initViews,
 * initEvents, initData and service in that order, because initData must set flag before service
 * builds the URL from it. The response's data field is parsed with Gson into a PriceData, whose
 * price list, together with the flag, feeds a PriceSettingAdapter.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.adapter.PriceSettingAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.melsanor.yixin.model.PriceData;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceSettingActivity extends SwipeBackActivity implements TitleView.OnLeftButtonClickListener, TitleView.OnRightButtonClickListener, View.OnClickListener {

	private TitleView mTitle;
	private View mView;
	public Activity mActivity;
	private Gson gson;
	private ListView lv_price;
	private PriceSettingAdapter priceSettingAdapter;
	private int flag;
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pricesetting);
		
		XXApp.getInstance().addActivity(this);
		initViews();
		initEvents();
		initData();
		service();
	}

	private void initEvents() {
		mTitle.setLeftButton("", this);
	}

	private void initData() {
		gson = new Gson();
		// A missing flag reads as 0. Flags 0 and 1 share the price title, 2 and 3 each have their
		// own title, and any other value leaves the title unset.
		flag = getIntent().getIntExtra("flag", 0);
		if(flag == 1 || flag == 0)
		{
			mTitle.setTitle("价格设置");
		}
		if(flag == 2)
		{
			mTitle.setTitle("每日接诊上限");
		}
		if(flag == 3)
		{
			mTitle.setTitle("新用户免费期限");
		}
	}

	private void initViews() {
		mActivity = this;
		mTitle = (TitleView) findViewById(R.id.title);
		lv_price = (ListView) findViewById(R.id.lv_price);
	}

	private void service() {
		// This dialog is closed by requestCallBack once a request finishes, or at the end of this
		// method when no request is made.
		BaseActivity.showDialog2(mActivity, "加载中...");
		Util.print("价格请求数据-->https://api.clinic-app.example:8293/ask/doctorgetpricelist/?service_type="+(flag+1));
		//2
		if(flag == 0)
		{
			// Flags map to service types as follows: 0 asks for type 2, 1 for type 1 and 2 for
			// type 3. For example, flag 2 gives ?service_type=3.
			getData("https://api.clinic-app.example:8293/ask/doctorgetpricelist/?service_type="+(flag+2));
		}
		//1
		if(flag == 1)
		{
			getData("https://api.clinic-app.example:8293/ask/doctorgetpricelist/?service_type="+(flag+0));
		}
		//3
		if(flag == 2)
		{
			getData("https://api.clinic-app.example:8293/ask/doctorgetpricelist/?service_type="+(flag+1));
		}
		// Covers flag 3, which the free-period row sends, and any other value outside 0 to 2.
		if(flag != 0 && flag != 1 && flag != 2)
		{
			// No request is sent, so close the loading dialog here.
			BaseActivity.dissMissDialog2(mActivity);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			KeyboardUtil.hideSoftInput(this);
			super.onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Shared by getData and sendData. Both branches close the loading dialog before doing anything
	 * else, so a parse error cannot leave it open.
	 */
	RequestCallBack requestCallBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			BaseActivity.dissMissDialog2(mActivity);
			Util.print("价格--get返回结果----------onFailure------------------" + msg);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			BaseActivity.dissMissDialog2(mActivity);
			Util.print("价格--get返回结果----------------------------" + responseInfo.result);
			try {
				JSONObject json = new JSONObject(responseInfo.result);
				// The price list sits under the response's data key. A missing key throws
				// JSONException, which is caught below, and the list view is then left without an
				// adapter.
				String priceDataString= json.getString("data");
				PriceData priceData = gson.fromJson(priceDataString, PriceData.class);
				Util.print("priceData---"+priceData.getPrice_list());
				// The flag goes to the adapter along with the list, so the adapter receives the
				// same value that chose the request.
				priceSettingAdapter = new PriceSettingAdapter(priceData.getPrice_list(), mActivity, flag);
				lv_price.setAdapter(priceSettingAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/** get请求方法 */
	public void getData(String Url) {
		NetUtil.get2(mActivity, Url, requestCallBack);
	}
	
	/**
	 * 发送post 访问服务器
	 * 
	 * @param url
	 *            链接地址
	 * @param jsobject
	 *            数据
	 */
	public void sendData(String url, JSONObject jsobject) {
		// Uses the same callback, so a POST response is also parsed as a price list and shown in
		// the list view.
		NetUtil.post(mActivity, url, jsobject, requestCallBack);
	}
}
