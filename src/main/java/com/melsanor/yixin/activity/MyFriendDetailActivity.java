/*
 * Shows one friend's profile, built entirely from intent extras: name, head image path, age, sex,
 * blood glucose value, an image list, and two 0/1 flags for showing the glucose text and the image
 * grid. The head path is appended to a fixed server prefix for loading, and the same full URL goes
 * to the chat screen. Pressing send opens ChatActivity for a JID made from the uid extra and the
 * fixed chat domain.
 */
package com.melsanor.yixin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.ImageAdapter2;
import com.selrelio.app.XXApp;
import com.selrelio.service.XXService;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.ImageUtil;
import com.melsanor.yixin.model.Imgs;

import java.util.List;

import me.maxwin.view.MyGridView;

public class MyFriendDetailActivity extends SwipeBackActivity implements View.OnClickListener {
	private TitleView mTitle;
	private ImageView iv_head,iv_sex;
	private TextView tv_xuetang,tv_age,tv_name;
	private Button btn_send;
	ImageUtil imageUtil;
	private String name,head;
	private MyGridView gridView;
	private XXService mXxService;
	private int uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfrienddetail);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("详细资料");
		imageUtil = new ImageUtil(this);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_age = (TextView) findViewById(R.id.tv_age);
		btn_send = (Button) findViewById(R.id.btn_send);
		tv_xuetang = (TextView) findViewById(R.id.tv_xuetang);
		gridView = (MyGridView) findViewById(R.id.gridView);
		
		name = getIntent().getStringExtra("name");
		head = getIntent().getStringExtra("head");
		int vbg =  getIntent().getIntExtra("vbg", 0);
		int vmedicalrecord =  getIntent().getIntExtra("vmedicalrecord", 0);
		// vbg and vmedicalrecord use 0 to hide and 1 to show; any other value leaves the view's
		// layout visibility unchanged.
		if(vbg==0){
			tv_xuetang.setVisibility(View.GONE);
		}else if(vbg==1){
			tv_xuetang.setVisibility(View.VISIBLE);
			
		}
		
		if(vmedicalrecord==0){
			gridView.setVisibility(View.GONE);
		}else if(vmedicalrecord==1){
			gridView.setVisibility(View.VISIBLE);
		}
		List<Imgs> listImgs =getIntent().getParcelableArrayListExtra("imgs");
		// A missing extra defaults to 0, so the profile then shows age 0, glucose "0.0" and the
		// male icon.
		double bgvalue = getIntent().getDoubleExtra("bgvalue", 0);
		int age = getIntent().getIntExtra("age", 0);
		int sex = getIntent().getIntExtra("sex", 0);
		uid = getIntent().getIntExtra("uid", 0);
		System.out.println("联系人的uid---"+uid);
		
		// Sex 0 shows the man icon; any other value shows the woman icon.
		if(sex == 0){
			iv_sex.setImageResource(R.drawable.man);
		}else{
			iv_sex.setImageResource(R.drawable.woman);
		}
		
		// Grid cell width comes from XXApp when set, otherwise from MyGridView's static width.
		if(XXApp.getInstance().getmGridWidth()!=null){
			gridView.setAdapter(new ImageAdapter2(listImgs, this, XXApp.getInstance().getmGridWidth(), null));
		}else{
			gridView.setAdapter(new ImageAdapter2(listImgs, this, MyGridView.width, null));
		}
		
		imageUtil.getImageLoader().displayImage("http://api.chat.example:8000/"+head, iv_head, imageUtil.getImageDisplayImageOptions());
		
		tv_age.setText(new StringBuilder().append(age).toString());
		tv_name.setText(name);
		// Appending a double gives Java's default text, so 6.5 shows as "6.5" and 7 as "7.0".
		tv_xuetang.setText(new StringBuilder().append(bgvalue).toString());
		
		for (int i = 0; i < listImgs.size(); i++) {
			System.out.println("listImgs的url---"+listImgs.get(i).getUrl());
		}
		
		btn_send.setOnClickListener(this);
		
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(MyFriendDetailActivity.this); //隐藏键盘
				MyFriendDetailActivity.super.onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// The JID is the numeric uid plus the chat domain, so uid 42 becomes "42@" followed by
			// the domain; uid 0 means the extra was absent.
			startChatActivity(uid+"@chat.example", name,"http://api.chat.example:8000/"+head);
			break;
		default:
			break;
		}

	}

	/**
	 * The JID is passed as the intent's data URI, and the display name and full head URL go as
	 * extras for ChatActivity to read.
	 */
	private void startChatActivity(String userJid, String userName,String head) {
		// Create an intent to start ChatActivity.
				Intent chatIntent = new Intent(mActivity, ChatActivity.class);
				Uri userNameUri = Uri.parse(userJid);
				System.out.println("myfruser--NameUri--"+userNameUri);
				chatIntent.setData(userNameUri);
				chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
				chatIntent.putExtra("head", head);
				startActivity(chatIntent);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end calls are paired with resume and pause, and both run only when isFlag
		// is set.
		if (isFlag) {
			MobclickAgent.onPageStart(this.getClass().getName());
			MobclickAgent.onResume(this);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (isFlag) {
			MobclickAgent.onPageEnd(this.getClass().getName());
			MobclickAgent.onPause(this);
		}
	}

}
