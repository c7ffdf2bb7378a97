/*
 * Screen that, on creation, shows a loading dialog, requests the ask list with a GET and logs the
 * reply. initViews, initEvents, initData and service run in that order from onCreate. One shared
 * xUtils callback serves both the GET helper and the POST helper.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends SwipeBackActivity implements TitleView.OnLeftButtonClickListener,TitleView.OnRightButtonClickListener,View.OnClickListener
{ 
	public Activity mActivity;
	private TitleView mTitle;
	private View mView;
	
	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activiry_bigimage);
		XXApp.getInstance().addActivity(this);
		initViews();
		initEvents();
		initData();
		service();
	}

	private void initEvents()
	{
	}
	private void initData()
	{
	}
	private void initViews()
	{
		// mActivity is set here, and initViews runs before service in onCreate, because
		// showDialog2 and get2 use mActivity as their context.
		mActivity = this;
		mTitle = (TitleView)findViewById(R.id.title);

	}
	private void service()
	{

		    BaseActivity.showDialog2(mActivity,"加载中...");
			JSONObject object1 = new JSONObject();
			new JSONObject();
			// The puts are inside the try for JSONException. If one threw, get2 would not run and
			// the dialog opened above would stay up.
			try
			{
				object1.put("addpointcount", 500);
				object1.put("uid", 500);
				object1.put("askid", 500);
				get2("http://api.health-demo.example:8000/ask/asklist/");
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.left_btn:
			KeyboardUtil.hideSoftInput(this);
			super.onBackPressed();
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Shared by get2 and send2. Both outcomes dismiss the loading dialog and log the result.
	 */
	RequestCallBack requestCallBack = new RequestCallBack<String>() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			BaseActivity.dissMissDialog2(mActivity);
			Util.print("测试接口--get返回结果----------------------------"+responseInfo.result);
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			BaseActivity.dissMissDialog2(mActivity);
			Util.print("测试接口--get返回结果----------onFailure------------------"+msg);
		}
	};
	

	
	public void get2(String url){
		NetUtil.get2(mActivity, url, requestCallBack);
	}
	
	public void send2(String url,JSONObject object) {
		NetUtil.post(mActivity, url,object, requestCallBack);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
}
