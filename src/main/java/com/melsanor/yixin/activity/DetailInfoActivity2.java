/*
 * Collects a doctor's introduction and skills, merges them into the app-wide UserBasicInfo held by
 * XXApp, and posts the whole profile as JSON to the user-detail endpoint. onClick validates with
 * isRight, builds three nested objects and hands them to send, which calls NetUtil.send with the
 * flag "DetailInfoActivity2". Messages arriving at the static handler decide the outcome: what 1
 * stores a registered marker, broadcasts "stop", opens LoginActivity and finishes this screen,
 * while what 2 turns the server's numeric code into a toast. The handler reaches the screen only
 * through the static mDActivity, which onCreate sets and onDestroy clears.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.StringUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.UserBasicInfo;
import com.melsanor.yixin.model.result.RegisterResult;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailInfoActivity2 extends SwipeBackActivity implements View.OnClickListener {

	private TitleView mTitle;
	private Button btn_zhuce;
	private EditText et_jianjie, et_shanchang;
	/**
	 * This is static so the static handler can reach the screen. onCreate sets it and onDestroy
	 * clears it, so it holds the live instance or null.
	 */
	public static Activity mDActivity;

	/**
	 * Declared static with an anonymous class in a static initializer, so there is no enclosing
	 * instance; it can reach screens only through static fields such as mDActivity and mActivity.
	 */
	public static Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// The loading dialog shown in onClick is dismissed here before the result is read,
			// whatever the what value, as long as a screen is still published.
			if (!Thread.currentThread().isInterrupted()) {
				if (mDActivity != null) {
					BaseActivity.dissMissDialog2(mDActivity);
				}
				// The payload travels in the message Bundle under the key "response"; case 2
				// checks it for null before parsing.
				String response = msg.getData().getString("response");
				System.out.println("总共---" + response);
				switch (msg.what) {
				case 1:
					Gson gson = new Gson();
					RegisterResult result = gson.fromJson(response.toString(), RegisterResult.class);
					
					// Marks the stored mobile as registered by saving true under the mobile string
					// itself as the key, e.g. a stored mobile "555" gives key "555" mapped to
					// true.
					String mobile = PreferenceUtils.getPrefString(mActivity, "mobile", "");
					System.out.println("详细信息---mobile"+mobile);
					PreferenceUtils.setPrefString(mActivity, "mobile", mobile);
					PreferenceUtils.setPrefBoolean(mActivity, mobile, true);

					// Sends an implicit broadcast with action "stop" to any receiver registered
					// for that action.
					Intent intent3 = new Intent();
					intent3.setAction("stop");
					mActivity.sendBroadcast(intent3);

					// LoginActivity is opened with islogin true, and this screen is then finished
					// so Back does not return to it.
					Intent intent1 = new Intent(mActivity, LoginActivity.class);
					intent1.putExtra("islogin", true);
					mActivity.startActivity(intent1);
					if (mDActivity != null) {
						mDActivity.finish();
					}

					break;
				case 2:
					System.out.println("what2---" + response);
					if (response != null) {
						try {
							// Example: a response of {"code":4} shows the phone-already-registered
							// toast; code 0 and any code not listed show nothing.
							JSONObject object = new JSONObject(response);
							int code = object.getInt("code");
							switch (code) {
							case 0:
								break;
							case 1:
								T.show(mActivity, "注册失败,需要邀请码才能注册", 1000);
								break;
							case 2:
								T.show(mActivity, "注册失败,邀请码无效", 1000);
								break;
							case 3:
								T.show(mActivity, "注册失败,邀请码已经被使用过了", 1000);
								break;
							case 4:
								T.show(mActivity, "注册失败,手机号已经注册", 1000);
								break;
							case 11:
								T.show(mActivity, "注册失败,没有用户类型", 1000);
								break;
							case 12:
								T.show(mActivity, "注册失败,没有密码", 1000);
								break;
							case 13:
								T.show(mActivity, "注册失败,用户类型无效 ", 1000);
								break;
							case 14:
								T.show(mActivity, "注册失败,没填写手机号", 1000);
								break;
							case 15:
								T.show(mActivity, "注册失败,用户数据无效", 1000);
								break;
							case 16:
								T.show(mActivity, "注册失败,用户扩展信息无效", 1000);
								break;
							case 17:
								T.show(mActivity, "注册失败,用户DM数据无效", 1000);
								break;
							case 21:
								T.show(mActivity, "注册失败,添加用户数据失败", 1000);
								break;
							case 22:
								T.show(mActivity, "注册失败,添加用户扩展信息失败", 1000);
								break;
							case 23:
								T.show(mActivity, "注册失败,添加用户DM失败 ", 1000);
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							T.show(mActivity, "注册失败", 1000);
							e.printStackTrace();
						}
					} else {
						T.show(mActivity, "注册失败", 1000);
					}
					break;

				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailinfo2);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("详细信息");

		// Published before any request can be sent, so the handler can dismiss the dialog and
		// finish this exact instance.
		mDActivity = this;

		btn_zhuce = (Button) findViewById(R.id.btn_zhuce);
		et_jianjie = (EditText) findViewById(R.id.et_jianjie);
		et_shanchang = (EditText) findViewById(R.id.et_shanchang);

		btn_zhuce.setOnClickListener(this);
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(DetailInfoActivity2.this);
				DetailInfoActivity2.super.onBackPressed();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zhuce:
			if (isRight()) {

				// The shared profile object is mutated in place; intro and skills are written into
				// it before it is serialised, so other holders of it see the new values.
				UserBasicInfo userBasicInfo = XXApp.getInstance().getBasicInfo();

				// uid falls back to 0 when nothing is stored, which gives a URL ending in
				// /userdetail/0/.
				int uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
				
				userBasicInfo.setIntro(et_jianjie.getText().toString());
				userBasicInfo.setSkills(et_shanchang.getText().toString());

				// Payload shape:
				// {"user":{name,nickname,type},"userdm":{dmtype,diagdate,...},"userext":{sex,age,...,intro,skills}}.
				JSONObject object1 = new JSONObject();
				JSONObject object2 = new JSONObject();
				JSONObject object3 = new JSONObject();
				JSONObject objectAll = new JSONObject();

				try {
					object1.put("name", userBasicInfo.getName());
					object1.put("nickname", userBasicInfo.getNickname());
					// type is fixed at 1 for every request built by this screen.
					object1.put("type", 1);
					object2.put("dmtype", userBasicInfo.getDmtype());
					object2.put("diagdate", userBasicInfo.getDiagdate());
					object2.put("syndrome", userBasicInfo.getSyndrome());
					object2.put("controlmode", userBasicInfo.getControlmode());
					object2.put("illstyle", userBasicInfo.getIllstyle());
					object2.put("symptom", userBasicInfo.getSymptom());
					object2.put("familyhistory", userBasicInfo.getFamilyhistory());
					object3.put("sex", userBasicInfo.getSex());
					object3.put("age", userBasicInfo.getAge());
					object3.put("level", userBasicInfo.getLevel());
					object3.put("institution", userBasicInfo.getInstitution());
					object3.put("department", userBasicInfo.getDepartment());
					object3.put("address", userBasicInfo.getAddress());
					object3.put("intro", userBasicInfo.getIntro());
					object3.put("skills", userBasicInfo.getSkills());
					object3.put("institution", userBasicInfo.getInstitution());
					objectAll.put("user", object1);
					objectAll.put("userdm", object2);
					objectAll.put("userext", object3);

					// The dialog is shown only when a network is available; offline gives a toast
					// and sends nothing, so there is no dialog left to dismiss.
					if (NetUtil.isNetworkConnected(this)) {
						BaseActivity.showDialog2(mDActivity, "正在注册...");
						System.out.println("objectAll222" + objectAll.toString());

						// Example: uid 42 posts to .../api/userdetail/42/, tagged with this
						// class's name as the flag.
						send("https://api.app.example:8293/api/userdetail/" + uid + "/", "DetailInfoActivity2", objectAll);
					} else {
						T.show(this, "暂无网络,请稍后在试", 1000);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Thin wrapper that passes this activity as context, then url, body and flag in the order
	 * NetUtil.send takes them.
	 */
	public void send(String url, String flag, JSONObject jsonObject) {
		NetUtil.send(this, url, jsonObject, flag);

	}

	/**
	 * Checks both fields independently so both error hints can appear in one pass; returns false
	 * if either is blank.
	 */
	public boolean isRight() {

		boolean b = true;
		if (StringUtil.isBlank(et_jianjie.getText().toString())) {
			// Clearing whitespace-only text makes the red hint visible, and the cursor is then
			// placed at the end of the now empty field, position 0.
			et_jianjie.setText(null);
			et_jianjie.setHintTextColor(getResources().getColor(R.color.red));
			et_jianjie.setHint("简介不能为空");
			et_jianjie.setSelection(et_jianjie.getText().toString().length());
			b = false;
		}

		if (StringUtil.isBlank(et_shanchang.getText().toString())) {
			et_shanchang.setText(null);
			et_shanchang.setHintTextColor(getResources().getColor(R.color.red));
			et_shanchang.setHint("擅长不能为空");
			et_shanchang.setSelection(et_shanchang.getText().toString().length());
			b = false;
		}

		return b;
	}
	
		@Override
		protected void onResume() {
			super.onResume();
			// Analytics runs only when the inherited isFlag is true; onPause checks the same flag
			// so page start and end calls stay paired.
			if (isFlag) {
				MobclickAgent.onEvent(this, "detailInfo");
				MobclickAgent.onPageStart(getClass().getName());
				MobclickAgent.onResume(this);
			}
			
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			if (isFlag) {
				MobclickAgent.onPageEnd(getClass().getName());
				MobclickAgent.onPause(this);
			}
			
		}

		@Override
		protected void onDestroy() {
			// Clears the static reference only if it still points here, so a newer instance that
			// replaced it keeps its own.
			if (mDActivity == this) {
				mDActivity = null;
			}
			super.onDestroy();
		}

}
