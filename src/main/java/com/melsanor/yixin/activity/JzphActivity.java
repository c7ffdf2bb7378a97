/*
 * Lets the user pick reception preferences from two grids. One grid shows four type labels (arr1)
 * and the other nineteen condition labels (arr2). initData takes the dmtype and syndrome lists
 * from the shared GeneralSetting and passes each, with its label array, to a GridPhszAdapter. On
 * back, onBackPressed writes those two list objects back into the same preference, where
 * JzSettingActivity's save picks them up. The request helpers share one callback that only closes
 * the dialog and logs.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.adapter.GridPhszAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JzphActivity extends SwipeBackActivity implements
		TitleView.OnLeftButtonClickListener, TitleView.OnRightButtonClickListener,
		View.OnClickListener {
	public Activity mActivity;
	private TitleView mTitle;
	private View mView;
	private GridView gridView,gridView2;
	private GridPhszAdapter gridPhszAdapter,gridPhszAdapter2;
	/**
	 * Replaced in initData by the lists held in the shared setting, so these empty initial lists
	 * are never given to the adapters.
	 */
	public List<Integer> dmtypeList=new ArrayList<Integer>();
	public List<Integer> syndromeList=new ArrayList<Integer>();
	String arr1[]={"一型","二型","妊娠","其它"};
	String arr2[]={"视网膜病变","双下肢动脉病变","脂肪肝","胆石症","胆囊炎","高尿酸血症","糖尿病足","周围血管病变","甲状腺","酮症酸中毒","尿酮",
			"肾病","神经病变","皮肤病变","冠心病","高血压","脑血管病变","肥胖","颈动脉"};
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
		setContentView(R.layout.activity_jzph);
		XXApp.getInstance().addActivity(this);
		initViews();
		initEvents();
		initData();
		service();
	}

	private void initEvents() {
		mTitle.setTitle("接诊偏好");
		mTitle.setLeftButton("", this);
	}
	
	
	private void initData() {
		dmtypeList=XXApp.getInstance().getGeneralSetting().getReception_set().getPreference().getDmtype();
		syndromeList=XXApp.getInstance().getGeneralSetting().getReception_set().getPreference().getSyndrome();
		
		// Each adapter gets its own label array and the matching list from the setting; the first
		// grid uses arr1 with dmtypeList, the second arr2 with syndromeList.
		gridPhszAdapter=new GridPhszAdapter(arr1,this,1,dmtypeList);
		gridPhszAdapter2=new GridPhszAdapter(arr2,this,2,syndromeList);
		gridView.setAdapter(gridPhszAdapter);
		gridView2.setAdapter(gridPhszAdapter2);
	}

	private void initViews() {
		mActivity = this;
		mTitle = (TitleView) findViewById(R.id.title);
		gridView=(GridView) findViewById(R.id.gridView);
		gridView2=(GridView) findViewById(R.id.gridView2);
	}
	
	private void service() {
		
	}
	
	
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				KeyboardUtil.hideSoftInput(this);
				// Calls the overridden onBackPressed below, so leaving through the title button
				// also writes the lists back.
				onBackPressed();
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
	 * Both helpers report to requestCallBack, which closes the loading dialog and logs the result
	 * without changing any selection.
	 */
	public void get2(String url) {
		NetUtil.get2(mActivity, url, requestCallBack);
	}

	
	public void send2(String url,JSONObject json) {
		NetUtil.post(mActivity, url, json, requestCallBack);
	}
	
	RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException exception, String content) {
			BaseActivity.dissMissDialog2(mActivity);
			Util.print("测试接口--get返回结果----------onFailure------------------"+content);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			BaseActivity.dissMissDialog2(mActivity);
			Util.print("测试接口--get返回结果----------------------------"+responseInfo.result);
		}
	};
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed returns; finishing the activity does not stop the rest of
		// this method, so both lists are still written back.
		XXApp.getInstance().getGeneralSetting().getReception_set().getPreference().setDmtype(dmtypeList);
		XXApp.getInstance().getGeneralSetting().getReception_set().getPreference().setSyndrome(syndromeList);
	}
	
}
