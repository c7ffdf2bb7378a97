/*
 * Shows the doctor-side case records held in XXApp in a grid through ImageAdapter7, which also
 * receives the launching "flag" extra. The title's left button hides the keyboard and goes back,
 * and the page reports analytics when isFlag is set.
 */
package com.melsanor.yixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.ImageAdapter7;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;

import java.util.List;

/**
 * 病例详情--->医生
 */
public class BingliDetailDortorActivity extends SwipeBackActivity implements View.OnClickListener{
	private GridView gridView;
	List<Object> listBingliRecordDoctorResult;
	List<Integer> listInteger;
	int flag;
	private TitleView mTitle;
	List<String> listHead;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binglidetaildortor);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("详细");
		gridView = (GridView) findViewById(R.id.gridView);
		// A missing extra gives 0, which is passed on unchanged to the adapter.
		flag = getIntent().getIntExtra("flag", 0);
		// The list is read from the shared XXApp instance, so it must be stored there before this
		// screen opens.
		listBingliRecordDoctorResult = XXApp.getInstance().getListBingliRecordDoctorResult();
		gridView.setAdapter(new ImageAdapter7(listBingliRecordDoctorResult,this,flag));
		Log.i("123", "看看--listBingliRecordDoctorResult.size()---"+listBingliRecordDoctorResult.size());
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(BingliDetailDortorActivity.this);
				BingliDetailDortorActivity.super.onBackPressed();
			}
		});
	}
	@Override
	public void onClick(View v) {
		// A click on the view with id rl1 opens PermissionActivity; other ids are ignored.
		switch (v.getId()) {
		case R.id.rl1:
			Intent intent = new Intent(BingliDetailDortorActivity.this,PermissionActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page timing is reported only while isFlag is set, matching the check in onPause.
		if(isFlag){
			MobclickAgent.onPageStart(getClass().getName());
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(isFlag){
			MobclickAgent.onPageEnd(getClass().getName());
			MobclickAgent.onPause(this);
		}
	}

}
