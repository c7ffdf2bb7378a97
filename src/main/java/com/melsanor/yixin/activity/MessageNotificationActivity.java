/*
 * Settings screen with sound and vibrate checkboxes stored in the preferences "sound" (default
 * true) and "vibrate" (default false). onCreate loads both values into the boxes, and
 * onCheckedChanged writes each toggle straight back. The four rows accept clicks, but their cases
 * do nothing. Umeng page and session tracking runs in onResume and onPause when isFlag is set.
 */
package com.melsanor.yixin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.PreferenceUtils;

public class MessageNotificationActivity extends SwipeBackActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	private CheckBox ck_sound, ck_vibrate;
	private TitleView mTitle;
	private RelativeLayout rl1, rl2, rl3, rl4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagenotification);
		XXApp.getInstance().addActivity(this);
		// 启动友盟的在线参数配置
		MobclickAgent.updateOnlineConfig(this);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("消息通知");
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		rl3 = (RelativeLayout) findViewById(R.id.rl3);
		rl4 = (RelativeLayout) findViewById(R.id.rl4);

		ck_vibrate = (CheckBox) findViewById(R.id.ck_vibrate);
		ck_sound = (CheckBox) findViewById(R.id.ck_sound);
		// Listeners are attached before setChecked. If the loaded value differs from the layout's
		// initial state, onCheckedChanged fires and writes back the value that was just read.
		ck_vibrate.setOnCheckedChangeListener(this);
		ck_sound.setOnCheckedChangeListener(this);
		boolean isSound = PreferenceUtils.getPrefBoolean(this, "sound", true);
		boolean isVibrate = PreferenceUtils.getPrefBoolean(this, "vibrate",
				false);
		ck_sound.setChecked(isSound);
		ck_vibrate.setChecked(isVibrate);
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		rl4.setOnClickListener(this);

		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(MessageNotificationActivity.this);
				MessageNotificationActivity.super.onBackPressed();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Every row case only breaks, so these clicks have no effect.
		switch (v.getId()) {
		case R.id.rl1:
			break;
		case R.id.rl2:
			break;
		case R.id.rl3:

			break;
		case R.id.rl4:

			break;

		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.ck_sound:
			// Stores isChecked unchanged under the box's own key.
			if (isChecked) {
				PreferenceUtils.setPrefBoolean(this, "sound", true);
			} else {
				PreferenceUtils.setPrefBoolean(this, "sound", false);
			}
			break;
		case R.id.ck_vibrate:
			if (isChecked) {
				PreferenceUtils.setPrefBoolean(this, "vibrate", true);
			} else {
				PreferenceUtils.setPrefBoolean(this, "vibrate", false);
			}
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();	
		if (isFlag) {
			// Counts a "notifaction" event on each resume; onPageStart here pairs with onPageEnd
			// in onPause to time the page.
			MobclickAgent.onEvent(this, "notifaction");	
			 // 统计时长
		    MobclickAgent.onPageStart(this.getClass().getName());  
		    MobclickAgent.onResume(this);
		}
		
	}
    
	@Override
	public void onPause() {
	    super.onPause();
	    if (isFlag) {
	    	MobclickAgent.onPageEnd(this.getClass().getName()); // 保证 onPageEnd 在onPause
	        MobclickAgent.onPause(this);	
		}
	}
	
}
