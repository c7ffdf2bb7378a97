/*
 * Lets a doctor review and save the prices of their paid services, which are held in the app-wide
 * GeneralSetting. onCreate runs initViews, initEvents and initData in that order, and initData
 * shows the monthly and per-use prices from GeneralSetting. Two rows open TwAndSirenActivity for a
 * result, and onActivityResult writes the returned price into the matching label. Saving
 * serializes the whole GeneralSetting with Gson and posts it; the shared requestCallBack then
 * caches that JSON per user and leaves the screen.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.GeneralSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class PayServiceActivity extends SwipeBackActivity implements TitleView.OnLeftButtonClickListener, TitleView.OnRightButtonClickListener,View.OnClickListener{

	private TitleView mTitle;

	public Activity mActivity;
	private RelativeLayout rl1,rl2,rl3,rl4,rl5;
	private Button btn_save;
	private TextView tv_3_r,tv_2_r;
	
	private Gson gson;

	private View mView;
	private int price;
	private int backflag;
	/**
	 * Shared by getData and sendData, and both outcomes close the progress dialog. Only success
	 * stores jsonString under uid+"settingdata" (uid 42 gives "42settingdata") and goes back, so
	 * jsonString must already have been set by the save branch.
	 */
	RequestCallBack requestCallBack  = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			BaseActivity.dissMissDialog2(mActivity);
			Util.print("测试接口--提交设置返回结果----------onFailure------------------" + msg);
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			BaseActivity.dissMissDialog2(mActivity);
			Util.print("测试接口--提交设置返回结果--------onSuccess--------------------" + response.result);
			T.showShort(mActivity, "设置成功");
			PreferenceUtils.setPrefString(mActivity, uid+"settingdata", jsonString);
			PayServiceActivity.this.onBackPressed();
		}
	};
	/**
	 * Read from preferences in initData, 0 when no "uid" entry exists; it also forms the cache key
	 * in requestCallBack.
	 */
	private int uid;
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
		setContentView(R.layout.activity_payservice);
		XXApp.getInstance().addActivity(this);
		// initViews must come first: it assigns mActivity, which initData passes to
		// PreferenceUtils, and it finds the views that initEvents and initData use.
		initViews();
		initEvents();
		initData();
		service();
	}
	private void initEvents() {
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		rl5.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		// The activity is its own title listener; the callback lands in the same onClick(View) as
		// the rows and is routed by the R.id.left_btn case.
		mTitle.setLeftButton("", this);
	}

	private void initData() {
		gson = new Gson();
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		mTitle.setTitle("收费服务");
		// Both labels start from the shared GeneralSetting's charge_service entries, with 糖豆/月 for
		// the monthly service and 糖豆/次 for image-text.
		tv_3_r.setText(XXApp.getInstance().getGeneralSetting().getCharge_service().getMonth_service().getService_price()+"糖豆/月");
		tv_2_r.setText(XXApp.getInstance().getGeneralSetting().getCharge_service().getImage_text().getService_price()+"糖豆/次");
		
	}

	private void initViews() {
		mActivity = this;
		mTitle = (TitleView) findViewById(R.id.title);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		rl3 = (RelativeLayout) findViewById(R.id.rl3);
		rl4 = (RelativeLayout) findViewById(R.id.rl4);
		rl5 = (RelativeLayout) findViewById(R.id.rl5);
		btn_save = (Button) findViewById(R.id.btn_save);
		tv_2_r = (TextView) findViewById(R.id.tv_2_r);
		tv_3_r = (TextView) findViewById(R.id.tv_3_r);
	}

	private void service() {

	}
	/**
	 * Set only by the save branch and read later by requestCallBack's onSuccess, so the cached
	 * string is exactly what was posted.
	 */
	String jsonString;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl2:
			Intent intent2 = new Intent(mActivity, TwAndSirenActivity.class);
			// Both rows use request code 1; only the monthly row adds flag 1, and the returned
			// backflag tells onActivityResult which label to update.
			startActivityForResult(intent2, 1);
			break;
		case R.id.rl3:
			Intent intent3 = new Intent(mActivity, TwAndSirenActivity.class);
			intent3.putExtra("flag", 1);
			startActivityForResult(intent3, 1);
			break;
		case R.id.rl5:
			Intent intent5 = new Intent(mActivity, PayjzSettingActivity.class);
			startActivity(intent5);
			break;
			
		case R.id.btn_save:
			// Posts the whole GeneralSetting, not only the prices shown, after turning Gson's
			// string into the JSONObject that NetUtil.post takes. A JSONException skips both the
			// dialog and the request.
			GeneralSetting generalSetting = XXApp.getInstance().getGeneralSetting();
			jsonString = gson.toJson(generalSetting);
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				BaseActivity.showDialog2(mActivity, "提交中...");
				Util.print("提交数据-->"+jsonString);
				sendData("https://api.clinic.example:8293/ask/doctorserviceset/", jsonObject);
			} catch(JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.left_btn:
			KeyboardUtil.hideSoftInput(PayServiceActivity.this);
			super.onBackPressed();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores cancelled results and other request codes. Missing extras read as 0, so a result
		// with no backflag updates the per-use label; for example backflag 1 with price 30 sets
		// tv_3_r to "30糖豆/月". Any other backflag changes nothing.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if(data!=null) {
				price = data.getIntExtra("price", 0);
				backflag = data.getIntExtra("backflag", 0);
				if(backflag == 1){
					tv_3_r.setText(price+"糖豆/月");
				} else if(backflag ==0){
					tv_2_r.setText(price+"糖豆/次");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	public void getData(String url) {
		NetUtil.get2(mActivity, url, requestCallBack);
	}
	/**
	 * Sends a POST through NetUtil.post, and its outcome arrives in requestCallBack.
	 */
	public void sendData(String url,JSONObject jsonObjectAll){
		NetUtil.post(mActivity,url, jsonObjectAll,requestCallBack);
	}
}
