/*
 * Screen for composing an inquiry topic (title, category, description and two checkbox flags) and
 * then opening a chat with the contact named in the launching intent. The category comes from a
 * fixed six-entry wheel panel: the category button loads and shows the wheel, the right bar button
 * copies the selected entry onto the category button, and the left bar button only hides the
 * panel. On confirm the form is validated and the topic is saved through NquiryThemeDao. The topic
 * is then read back with findLast, cached in XXApp, and its id is passed to ChatActivity.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.StringUtil;
import cn.jalvador.util.TimeUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.db.NquiryThemeDao;
import com.melsanor.yixin.model.NquiryTheme;

import java.util.ArrayList;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.WheelView;

/**
 * 发布主题
 */
public class ReleaseTopicActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private TitleView mTitle;
	/**
	 * Both are read from the "fromname" and "fromjid" extras in initViews and are null when the
	 * caller omits them; they identify the chat partner on confirm.
	 */
	String passname;
	String fromjid;
	private EditText et_title, et_description;
	private Button btn_cate, btn_quereng;
	private CheckBox ck_xuetang, ck_bingli;

	private NquiryThemeDao nquiryThemeDao;
	private WheelView wheelView1;
	private LinearLayout layoutWheelView;
	private Button jalvador_address_Button_rightBar;
	private Button jalvador_address_Button_leftBar;

	/**
	 * Static, so it always holds the most recently created instance; the DAO, toasts, animations
	 * and the chat intent all use it as their context.
	 */
	public static Activity mActivity;

	/**
	 * Labels fed to the wheel; the label the user confirms becomes the category text stored with
	 * the topic.
	 */
	String[] countries2 = new String[] { "检查", "生活", "饮食", "用药", "运动",
			"其他" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_topic);
		XXApp.getInstance().addActivity(this);

		MobclickAgent.updateOnlineConfig(this);
		mActivity = this;
		initViews();
		// Must come after mActivity is assigned above, since the DAO is built with it.
		nquiryThemeDao = new NquiryThemeDao(mActivity);

	}

	private void initViews() {

		this.fromjid = getIntent().getStringExtra("fromjid");
		this.passname = getIntent().getStringExtra("fromname");

		layoutWheelView = (LinearLayout) findViewById(R.id.jalvador_addaddress_Layout_wheelView);
		wheelView1 = (WheelView) findViewById(R.id.year);

		// ADDITIONAL_ITEM_HEIGHT and TEXT_SIZE are static, so this sizing applies to every
		// WheelView. Screens under 800 wide get 50/25, wider ones 95/50.
		if (T.getDeviceWidth(this) < 800) {
			WheelView.ADDITIONAL_ITEM_HEIGHT = 50;
			WheelView.TEXT_SIZE = 25;
		} else {
			WheelView.ADDITIONAL_ITEM_HEIGHT = 95;
			WheelView.TEXT_SIZE = 50;
		}

		jalvador_address_Button_leftBar = (Button) findViewById(R.id.jalvador_address_Button_leftBar);
		jalvador_address_Button_rightBar = (Button) findViewById(R.id.jalvador_address_Button_rightBar);
		jalvador_address_Button_leftBar.setOnClickListener(this);
		jalvador_address_Button_rightBar.setOnClickListener(this);

		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("发布主题");
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				// Hides the keyboard first, then calls the superclass back handling directly.
				KeyboardUtil.hideSoftInput(ReleaseTopicActivity.this);
				ReleaseTopicActivity.super.onBackPressed();

			}
		});

		ck_xuetang = (CheckBox) findViewById(R.id.ck_xuetang);
		ck_bingli = (CheckBox) findViewById(R.id.ck_bingli);
		et_title = (EditText) findViewById(R.id.et_title);
		et_description = (EditText) findViewById(R.id.et_description);
		btn_quereng = (Button) findViewById(R.id.btn_quereng);
		btn_cate = (Button) findViewById(R.id.btn_cate);

		btn_quereng.setOnClickListener(this);
		btn_cate.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.jalvador_address_Button_leftBar:
			hideWheelView();

			break;
		// Takes the label at the wheel's current index; with the wheel resting on index 3, the
		// button would read "用药".
		case R.id.jalvador_address_Button_rightBar: {
			String s = wheelView1
					.getTextItem(wheelView1.getCurrentItem());
			btn_cate.setText(s);
			hideWheelView();

		}

			break;

		case R.id.btn_cate:
			// Non-cyclic, so scrolling stops at the first and last labels instead of wrapping
			// around.
			wheelView1.setCyclic(false);
			wheelView1.setLabel("");// 不设置label
			wheelView1.setAdapter(new ArrayWheelAdapter<String>(countries2));
			showWheelView();
			break;

		case R.id.btn_quereng:
			// isRight has already shown its own toast, so a failed check just leaves the form
			// open.
			if (!isRight()) {
				break;
			}

			String userJid = this.fromjid;
			String userName = this.passname;

			String myname = PreferenceUtils.getPrefString(mActivity,
					"name", "");

			String myhead = PreferenceUtils.getPrefString(mActivity,
					"head", "");

			System.out.println("userJid--" + userJid + "--userName--" + userName);

			String time = TimeUtil.getDateConvert(TimeUtil.getDate() + "", 3);

			// Defaults to 0 when no uid is stored. The same suffixed id string is used for saving
			// and for findLast below, so the two must stay in step.
			int uid = PreferenceUtils.getPrefInt(this, "uid", 0);

			System.out.println(XXApp.getInstance().getJid());

			// The category is whatever text btn_cate shows now; if no wheel entry was confirmed,
			// that is the button's layout text.
			NquiryTheme nquiryTheme = new NquiryTheme(et_title.getText()
					.toString(), btn_cate.getText().toString(), et_description
					.getText().toString(), ck_xuetang.isChecked(),
					ck_bingli.isChecked(), uid + "@health.example", time,
					myname, myhead, userJid);
			nquiryThemeDao.save(nquiryTheme);

			ArrayList<NquiryTheme> listLast = nquiryThemeDao
					.findLast(uid + "@health.example");
			// The first entry of findLast is taken as the topic just saved. An empty list would
			// throw IndexOutOfBoundsException here.
			int themeId = listLast.get(0).getId();
			XXApp.getInstance().setNquiryTheme(listLast.get(0));

			this.startChatActivityFD(userJid, userName, 1, themeId);

			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	private void hideWheelView() {

		layoutWheelView.setVisibility(View.GONE);
		layoutWheelView.setAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.jalvador_wheelview_push_down));
	}

	private void showWheelView() {

		layoutWheelView.setVisibility(View.VISIBLE);
		layoutWheelView.setAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.jalvador_wheelview_push_up));
	}

	/**
	 * Checks the title before the description, so only the first blank field gets a toast.
	 */
	public boolean isRight() {
		if (StringUtil.isBlank(et_title.getText().toString())) {
			Util.sendToast(mActivity, "主题不能为空！");
			return false;
		}
		if (StringUtil.isBlank(et_description.getText().toString())) {
			Util.sendToast(mActivity, "主题描述不能为空！");
			return false;
		}
		return true;

	}

	/**
	 * The partner jid becomes the intent data URI, while the name, flag and theme id travel as
	 * extras.
	 */
	private void startChatActivityFD(String userJid, String userName,
			int flag, int themeId) {
		Intent chatIntent = new Intent(mActivity, ChatActivity.class);
		Uri userNameUri = Uri.parse(userJid);
		System.out.println("myfruser--NameUri--" + userNameUri);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		chatIntent.putExtra("flag", flag);
		chatIntent.putExtra("themeId", themeId);

		startActivity(chatIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics run only while isFlag is set; onPause uses the same check, so page start and
		// end calls stay paired.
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
