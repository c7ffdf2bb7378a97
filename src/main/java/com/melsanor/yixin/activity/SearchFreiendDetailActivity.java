/*
 * Shows the profile of a searched user (name, age, sex icon and avatar) from intent extras, and
 * passes those same extras to FriendRequestActivity when the add button is pressed. The avatar
 * path from the "head" extra is appended to a fixed server base and loaded through ImageUtil's
 * image loader.
 */
package com.melsanor.yixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;
import com.selrelio.service.XXService;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.ImageUtil;

public class SearchFreiendDetailActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private TitleView mTitle;
	ImageUtil imageUtil;
	private ImageView iv_head, iv_sex;
	private TextView tv_name, tv_age;
	private Button btn_add;
	private EditText et_msg;
	private XXService mXxService;

	String name, head;
	int age, sex;
	private int uid;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchfrienddetail);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
	
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("详细资料");
		
		
		
		imageUtil = new ImageUtil(this);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_age = (TextView) findViewById(R.id.tv_age);
		btn_add = (Button) findViewById(R.id.btn_add);
		this.et_msg=(EditText) findViewById(R.id.et_msg);

		name = getIntent().getStringExtra("name");
		head = getIntent().getStringExtra("head");
		// Age, sex and uid fall back to 0 when the extras are missing.
		age = getIntent().getIntExtra("age", 0);
		sex = getIntent().getIntExtra("sex", 0);
		uid=getIntent().getIntExtra("uid", 0);

		// With no name extra, the layout's own text stays in place.
		if (name != null) {

			tv_name.setText(name);
		}
		tv_age.setText(age + "");
		// Sex 0 shows the man icon, and any other value shows the woman icon.
		if (sex == 0) {
			iv_sex.setImageResource(R.drawable.man);
		} else {
			iv_sex.setImageResource(R.drawable.woman);
		}

		// A missing head extra is concatenated as the text "null", so the loader receives the base
		// followed by "null".
		imageUtil.getImageLoader().displayImage("http://api.health.example:8000/" + head,
				iv_head, imageUtil.getImageDisplayImageOptions());

		btn_add.setOnClickListener(this);
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(SearchFreiendDetailActivity.this);
				SearchFreiendDetailActivity.super.onBackPressed();

			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_add:
			Intent intent=new Intent(mActivity,FriendRequestActivity.class);
			// Forwards the five values read in onCreate unchanged, including the 0 defaults.
			intent.putExtra("name", name);	
			intent.putExtra("head", head);	
			intent.putExtra("age", age);
			intent.putExtra("sex", sex);
			intent.putExtra("uid", uid);
			System.out.println("传输的uid---"+uid);
			startActivity(intent);
			
		
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is gated on isFlag, and onPause uses the same check so start and end calls
		// stay paired.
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
