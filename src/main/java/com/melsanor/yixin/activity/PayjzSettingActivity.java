/*
 * Shows and edits the charge-reception preferences kept in the app-wide general setting object: an
 * auto-accept switch, a daily upper limit, and a second row that opens the price screen. onCreate
 * finds the views, attaches listeners and fills them from the stored preference, in that order,
 * because the later steps read the fields the first one sets. Edits are written straight back into
 * the shared setting object through XXApp. Rows 3 and 4 launch PriceSettingActivity with flag 2 or
 * 3, and onActivityResult reads the chosen limit back.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;

import org.json.JSONObject;

/**
 * The activity itself is the listener for the title button, the row clicks and the checkbox, so
 * onClick dispatches on the view id.
 */
public class PayjzSettingActivity extends SwipeBackActivity implements TitleView.OnLeftButtonClickListener, TitleView.OnRightButtonClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TitleView mTitle;
	private View mView;
	public Activity mActivity;
	private RelativeLayout rl2;
	private CheckBox ck_2;
	private RelativeLayout rl3;
	private RelativeLayout rl4;
	private TextView tv_3;
	private TextView tv_4;
	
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
		setContentView(R.layout.activity_payjzsetting);
		
		XXApp.getInstance().addActivity(this);
		initViews();
		initEvents();
		initData();
		service();
	}

	private void initEvents() {
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		rl4.setOnClickListener(this);
		ck_2.setOnCheckedChangeListener(this);
		mTitle.setLeftButton("", this);

	}

	private void initData() {
		mTitle.setTitle("收费接诊设置");
		// An upper limit of 0 is shown as the 不限 label instead of a number, and any other value,
		// for example 20, is shown as plain digits.
		if(XXApp.getInstance().getGeneralSetting().getCharge_service().getCharge_reception_preference().getUpper_limit() == 0)
		{
			tv_3.setText("不限");
		}else{
			tv_3.setText(XXApp.getInstance().getGeneralSetting().getCharge_service().getCharge_reception_preference().getUpper_limit()+"");
		}
		// The listener is already registered by initEvents, so if this changes the box,
		// onCheckedChanged fires and writes the same value back into the preference.
		ck_2.setChecked(XXApp.getInstance().getGeneralSetting().getCharge_service().getCharge_reception_preference().isAuto_accept());
	}

	private void initViews() {
		mActivity = this;
		mTitle = (TitleView) findViewById(R.id.title);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		rl3 = (RelativeLayout) findViewById(R.id.rl3);
		rl4 = (RelativeLayout) findViewById(R.id.rl4);
		ck_2 = (CheckBox) findViewById(R.id.ck_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_4 = (TextView) findViewById(R.id.tv_4);
	}

	private void service() {
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl2:
			// Tapping anywhere on the row flips the checkbox. setChecked also triggers
			// onCheckedChanged, which stores the same flag, so the box and the setting stay in
			// step.
			if(ck_2.isChecked())
			{
				ck_2.setChecked(false);
				XXApp.getInstance().getGeneralSetting().getCharge_service().getCharge_reception_preference().setAuto_accept(false);
			}else{
				ck_2.setChecked(true);
				XXApp.getInstance().getGeneralSetting().getCharge_service().getCharge_reception_preference().setAuto_accept(true);
			}
			break;
		case R.id.rl3:
			// Flag 2 makes PriceSettingActivity title and load the daily-limit list, and request
			// code 1 is the code that onActivityResult acts on.
			intent = new Intent(mActivity, PriceSettingActivity.class);
			intent.putExtra("flag", 2);
			mActivity.startActivityForResult(intent, 1);
			break;
		case R.id.rl4:
			intent = new Intent(mActivity, PriceSettingActivity.class);
			// Flag 3 opens the free-period screen under request code 2, which onActivityResult
			// does not handle.
			intent.putExtra("flag", 3);
			mActivity.startActivityForResult(intent, 2);
			break;
		case R.id.left_btn:
			// The keyboard is hidden first so it does not stay open after the screen closes.
			KeyboardUtil.hideSoftInput(this);
			super.onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data!=null)
		{
			// A missing price extra defaults to 0, which is then shown and stored as no limit.
			int price = data.getIntExtra("price", 0);
			int backflag = data.getIntExtra("backflag", 0);
			if(requestCode == 1 && resultCode == Activity.RESULT_OK)
			{
				// Example: price 5 shows 5个 and stores 5, while price 0 shows 不限 and stores 0, the
				// same value initData treats as unlimited.
				if(price == 0)
				{
					tv_3.setText("不限");
				}else{
					tv_3.setText(price+"个");
				}
				XXApp.getInstance().getGeneralSetting().getCharge_service().getCharge_reception_preference().setUpper_limit(price);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * This callback is shared by get2 and send2. Both outcomes close the dialog through
	 * dissMissDialog2 and only log the body, and nothing from the response is applied to the
	 * views.
	 */
	RequestCallBack requestCallBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			BaseActivity.dissMissDialog2(mActivity);
			Util.print("测试接口--get返回结果----------onFailure------------------" + msg);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			BaseActivity.dissMissDialog2(mActivity);
			Util.print("测试接口--get返回结果----------------------------" + responseInfo.result);
		}
	};

	public void get2(String url) {
		NetUtil.get2(mActivity, url, requestCallBack);
	}

	public void send2(String url, JSONObject jsonObj) {
		NetUtil.post(mActivity, url, jsonObj, requestCallBack);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked)
		{
			XXApp.getInstance().getGeneralSetting().getCharge_service().getCharge_reception_preference().setAuto_accept(true);
		}else{
			XXApp.getInstance().getGeneralSetting().getCharge_service().getCharge_reception_preference().setAuto_accept(false);
		}
	}
}
