/*
 * Shows and edits the charge settings of one paid service, chosen by the int extra "flag": 1 binds
 * the views to the month_service entry of the app-wide general setting, and any other value binds
 * them to the image_text entry. onCreate runs initViews, initEvents and initData in that order, so
 * every view exists before listeners and values are applied. The checkbox and the first row both
 * flip the service's provisioning flag in that shared setting. That flag also enables or greys out
 * the price and introduction rows. A price picked in PriceSettingActivity is written back to the
 * setting and, if nonzero, returned to the caller on back.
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

public class TwAndSirenActivity  extends SwipeBackActivity implements TitleView.OnLeftButtonClickListener,TitleView.OnRightButtonClickListener,View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	
	public Activity mActivity;
    private TitleView mTitle;
    private View mView;
    private RelativeLayout rl1,rl2,rl3;
    /**
     * Read once in initData with a default of 0, so a missing extra behaves like any value other
     * than 1.
     */
    private int flag;//1私人医生，其他为图文问诊
    private TextView tv_1,tv_2,tv_3,tv_2_r;
    private CheckBox ck_sf;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twandsiren);
		XXApp.getInstance().addActivity(this);
		initViews();
		initEvents();
		initData();
		service();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	private void initEvents() {
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);		
		rl3.setOnClickListener(this);
		// The title's left button gets this activity as its listener, and the left_btn case in
		// onClick handles it.
		mTitle.setLeftButton("", this);
		
	}

	private void initData() {
		flag= getIntent().getIntExtra("flag", 0);
		
		// The listener is attached before the setChecked calls below, so a stored value of true
		// changes the checkbox state and fires onCheckedChanged, which writes the same value back
		// into the setting.
		ck_sf.setOnCheckedChangeListener(this);
		
		if(flag==1){//1私人医生，其他为图文问诊
			tv_1.setText("私人医生   (包月)");
			tv_3.setText("私人医生  (每月) 介绍");
			mTitle.setTitle("私人医生收费");
			tv_2_r.setText(XXApp.getInstance().getGeneralSetting().getCharge_service().getMonth_service().getService_price()+"糖豆/月");
			ck_sf.setChecked(	XXApp.getInstance().getGeneralSetting().getCharge_service().getMonth_service().isProvisioning());
			
		}else{
			mTitle.setTitle("图文问诊收费");
			tv_2_r.setText(XXApp.getInstance().getGeneralSetting().getCharge_service().getImage_text().getService_price()+"糖豆/次");
			ck_sf.setChecked(XXApp.getInstance().getGeneralSetting().getCharge_service().getImage_text().isProvisioning());
		}
		// Repeats the enable and colour rule of onCheckedChanged, because a stored value of false
		// leaves the checkbox state unchanged and fires no callback.
		if(ck_sf.isChecked()){
			rl2.setEnabled(true);
			rl3.setEnabled(true);
			
			// Darker grey (0xff999999) marks the rows as usable; lighter grey (0xffcccccc) below
			// marks them disabled.
			tv_2.setTextColor(0xff999999);
			tv_3.setTextColor(0xff999999);
		}else{
			rl2.setEnabled(false);
			rl3.setEnabled(false);
			tv_2.setTextColor(0xffcccccc);
			tv_3.setTextColor(0xffcccccc);
		}
		
		
		
	}
	

	private void initViews() {
		mActivity = this;
		mTitle=(TitleView) findViewById(R.id.title);
		rl1=(RelativeLayout) findViewById(R.id.rl1);
		rl2=(RelativeLayout) findViewById(R.id.rl2);
		rl3=(RelativeLayout) findViewById(R.id.rl3);
		ck_sf=(CheckBox) findViewById(R.id.ck_sf);
		
		tv_1=(TextView) findViewById(R.id.tv_1);
		tv_2=(TextView) findViewById(R.id.tv_2);
		tv_3=(TextView) findViewById(R.id.tv_3);
		tv_2_r=(TextView) findViewById(R.id.tv_2_r);
		
	}
	
	private void service() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl1:
			// Toggles the checkbox by hand; setChecked also fires onCheckedChanged, so the
			// provisioning flag is set there as well as in the branches here.
			if(ck_sf.isChecked()){
				ck_sf.setChecked(false);
				if(flag==1){//1私人医生，其他为图文问诊
					XXApp.getInstance().getGeneralSetting().getCharge_service().getMonth_service().setProvisioning(false);
				}else{
					XXApp.getInstance().getGeneralSetting().getCharge_service().getImage_text().setProvisioning(false);
				}
			}else{
				ck_sf.setChecked(true);
				if(flag==1){//1私人医生，其他为图文问诊
					XXApp.getInstance().getGeneralSetting().getCharge_service().getMonth_service().setProvisioning(true);
				}else{
					XXApp.getInstance().getGeneralSetting().getCharge_service().getImage_text().setProvisioning(true);
				}
			}
			
			break;
		case R.id.rl2:
			
			 Intent intent=new Intent(mActivity,PriceSettingActivity.class);
			 
			 intent.putExtra("flag", flag);			 
			// Request code 1 is the one onActivityResult checks before reading the returned price.
			startActivityForResult(intent, 1);
			break;
			
		case R.id.rl3:
			
			 Intent introuceIntent=new Intent(mActivity,IntroduceHtml5Activity.class);
			 introuceIntent.putExtra("flag", flag);
			 startActivity(introuceIntent);
			break;
		case R.id.left_btn:
			KeyboardUtil.hideSoftInput(this);
			onBackPressed();
			break;

		default:
			break;
		}
	}
	/**
	 * Both keep the last price result; onBackPressed replies only when price is nonzero.
	 */
	private int backflag ;
	private int price ;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request 1 that carry data are read, and a missing extra reads as 0;
		// backflag 1 means a monthly price and 0 a per-use price, while any other value updates
		// nothing. Example: price 30 with backflag 1 shows 30 with the per-month suffix and stores
		// 30 as month_service's price.
		if(requestCode==1&& resultCode==RESULT_OK&&data!=null){
			 price=data.getIntExtra("price", 0);
			 backflag=data.getIntExtra("backflag", 0);
			 if(backflag==1){
				 tv_2_r.setText(price+"糖豆/月");
				 XXApp.getInstance().getGeneralSetting().getCharge_service().getMonth_service().setService_price(price);
			 }else if(backflag==0){
				 tv_2_r.setText(price+"糖豆/次");
				 XXApp.getInstance().getGeneralSetting().getCharge_service().getImage_text().setService_price(price);
			 }
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	public void get2(String url){
		// get2 and send2 both route replies to the shared requestCallBack, which only dismisses
		// the dialog and logs the result.
		NetUtil.get2(mActivity, url, requestCallBack);
	}
	
	public void send2(String url,JSONObject json){
		NetUtil.post(mActivity, url, json, requestCallBack);
	}
	
	
	
	 RequestCallBack requestCallBack = new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				BaseActivity.dissMissDialog2(mActivity);
				Util.print("测试接口--get返回结果----------onFailure------------------" + msg);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseActivity.dissMissDialog2(mActivity);
				Util.print("测试接口--get返回结果----------------------------" + responseInfo.result);
			}
		};
		
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Util.print("isChecked--"+isChecked);
		if(isChecked){
			tv_2.setTextColor(0xff999999);
			tv_3.setTextColor(0xff999999);
			rl2.setEnabled(true);
			rl3.setEnabled(true);
			if(flag==1){//1私人医生，其他为图文问诊
				XXApp.getInstance().getGeneralSetting().getCharge_service().getMonth_service().setProvisioning(true);
			}else{
				XXApp.getInstance().getGeneralSetting().getCharge_service().getImage_text().setProvisioning(true);
			}
		}else{
			tv_2.setTextColor(0xffcccccc);
			tv_3.setTextColor(0xffcccccc);
			rl2.setEnabled(false);
			rl3.setEnabled(false);
			if(flag==1){//1私人医生，其他为图文问诊
				XXApp.getInstance().getGeneralSetting().getCharge_service().getMonth_service().setProvisioning(false);
			}else{
				XXApp.getInstance().getGeneralSetting().getCharge_service().getImage_text().setProvisioning(false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A price of 0 (no price ever returned) leaves the result unset; the reply's backflag is
		// this screen's flag, not the received backflag.
		if(price!=0){
			Intent intent=new Intent();
			intent.putExtra("price", price);
			intent.putExtra("backflag", flag);
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
	}
}
