/*
 * Sends a friend request to another user. The target's uid and profile fields arrive in the
 * launching intent. On a send click, a MyFriend is built from the current user's saved profile
 * plus the typed greeting, serialized with Gson, and handed to the app service's addRosterItem.
 * Analytics page tracking runs on resume and pause when isFlag is set.
 */
package com.melsanor.yixin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;
import com.selrelio.service.XXService;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.PreferenceUtils;
import com.melsanor.yixin.model.MyFriend;

public class FriendRequestActivity extends SwipeBackActivity implements View.OnClickListener{
	
	
	private int uid ;
	private Button btn_send;
	private EditText et_msg;
	private TitleView mTitle;

	private XXService mXxService;
	String name;
	String head;
	int age;
	int sex;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_friendrequest);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
	    mTitle = (TitleView) findViewById(R.id.title);
	    mTitle.setTitle("详细资料");
		btn_send = (Button) findViewById(R.id.btn_send);
		et_msg = (EditText) findViewById(R.id.et_hello);
	
		name = getIntent().getStringExtra("name");
		 head = getIntent().getStringExtra("head");
		 age = getIntent().getIntExtra("age", 0);
		 sex = getIntent().getIntExtra("sex", 0);
		// Defaults to 0 when the extra is missing, in which case the request target is built from
		// 0.
		uid = getIntent().getIntExtra("uid", 0);
		System.out.println("搜索好友的head---http://api.app.example:8000/"+head);
		
		
	
		
		
		btn_send.setOnClickListener(this);
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View v) {
				// The soft keyboard is hidden before leaving so it does not stay open over the
				// previous screen.
				KeyboardUtil.hideSoftInput(FriendRequestActivity.this);
				FriendRequestActivity.super.onBackPressed();
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// The service is fetched from the app at click time; if it is null, the click does
			// nothing.
			mXxService = XXApp.getInstance().getmXxService();
			if (mXxService != null) {
				System.out.println("添加好友---FriendRequestActivity---对方Uid"+uid);
				
				MyFriend fd = new MyFriend();
				// The MyFriend describes the sender, not the target: saved age, name, sex and
				// head, the greeting as title, a jid from the sender's own saved uid, and
				// isReceived 0.
				fd.setAge(PreferenceUtils.getPrefInt(mActivity, "age", 0));
				fd.setName(PreferenceUtils.getPrefString(mActivity, "name", ""));
				fd.setSex(PreferenceUtils.getPrefInt(mActivity, "sex", 0));
				fd.setTitle(et_msg.getText().toString());
				fd.setJid(PreferenceUtils.getPrefInt(mActivity, "uid", 0)+"@app.example");
				fd.setHeadpicUrlstr(PreferenceUtils.getPrefString(mActivity, "head", ""));
				fd.setIsReceived(0);
				Gson gs = new Gson();
				String fdstr = gs.toJson(fd);
				System.out.println("发送的json--"+fdstr);
				// The target jid comes from the intent's uid; the sender's JSON goes in the last
				// argument.
				mXxService.addRosterItem(String.valueOf(uid)+"@app.example", null, null, fdstr);
				System.out.println("FriendRequestActivity---uid--" + uid);
			}
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();

		// The page-start and resume calls here are paired with page-end and pause in onPause under
		// the same flag.
		if(isFlag){
			MobclickAgent.onPageStart(getClass().getName()); //统计页面
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if(isFlag){
			MobclickAgent.onPageEnd(getClass().getName()); //统计页面
			MobclickAgent.onPause(this);
		}
	}
	
		
}
