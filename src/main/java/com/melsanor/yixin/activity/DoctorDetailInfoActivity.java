/*
 * Displays a doctor profile read from preferences: name, level, institution, skills, intro, an
 * avatar and a sex icon beside the name. All values are read once in onCreate, so later preference
 * changes show only after the screen is recreated. Analytics page tracking in onResume and onPause
 * runs only when the inherited isFlag is true.
 */
package com.melsanor.yixin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.ImageUtil;
import com.selrelio.util.PreferenceUtils;

public class DoctorDetailInfoActivity extends SwipeBackActivity implements View.OnClickListener {

	private TitleView mTitle;
	private Button btn_logout;
	private TextView tv_name, tv_level, tv_institution, tv_skills, tv_intro;
	private ImageView iv_head;
	ImageUtil imageUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctordetailinfo);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("详细资料");
		// The ImageUtil instance supplies both the image loader and the display options used for
		// the avatar below.
		imageUtil = new ImageUtil(this);

		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(DoctorDetailInfoActivity.this);
				DoctorDetailInfoActivity.super.onBackPressed();
			}
		});

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_institution = (TextView) findViewById(R.id.tv_institution);
		tv_skills = (TextView) findViewById(R.id.tv_skills);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		iv_head = (ImageView) findViewById(R.id.iv_head);

		tv_name.setText(PreferenceUtils.getPrefString(this, "dname", ""));
		// level is stored as an int and shown as its decimal string, "0" when absent.
		tv_level.setText(PreferenceUtils.getPrefInt(this, "level", 0) + "");
		tv_institution.setText(PreferenceUtils.getPrefString(this, "institution", ""));
		tv_skills.setText(PreferenceUtils.getPrefString(this, "skills", ""));
		tv_intro.setText(PreferenceUtils.getPrefString(this, "intro", ""));
		// The stored "dhead" path is appended to a fixed base URL and loaded into the avatar view
		// with the shared display options.
		imageUtil.getImageLoader().displayImage("http://api.app.example:8000/" + PreferenceUtils.getPrefString(this, "dhead", ""),
				iv_head, imageUtil.getImageDisplayImageOptions());
		// Sex 0, which is also the default when nothing is stored, puts the man icon right of the
		// name; 1 puts the woman icon; any other value leaves no icon.
		int sex = PreferenceUtils.getPrefInt(this, "dsex", 0);
		if (sex == 0) {
			tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.man),
					null);
		}
		if (sex == 1) {
			tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.woman),
					null);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause under the same flag so every page start has a matching page end.
		if (isFlag) {
			MobclickAgent.onPageStart(getClass().getName());
			MobclickAgent.onResume(this);
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isFlag) {
			MobclickAgent.onPageEnd(getClass().getName());
			MobclickAgent.onPause(this);
		}
		
	}

}
