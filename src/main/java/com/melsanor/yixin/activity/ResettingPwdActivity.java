/*
 * Sets a new password for the mobile number and verification code handed over by the previous
 * screen. On confirm, isRight validates the password and its repeat. If a network is available, a
 * progress dialog is shown and a JSON body is passed to NetUtil.send, tagged with this class name;
 * the body holds the mobile, a salted MD5 of the password and the code. The static handler
 * interprets results: what 1 is success, what 2 is failure with a server code mapped to a message.
 * On success it broadcasts "stop", which the receiver registered in onCreate turns into finish().
 * The handler, mActivity and et_pwd are static, so they always refer to the latest instance.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.MD5Encrypt;
import cn.jalvador.util.RegexPattern;
import cn.jalvador.util.StringUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.loopj.android.http.AsyncHttpClient;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;

import org.json.JSONException;
import org.json.JSONObject;

public class ResettingPwdActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private Button btn_queren1;
	/**
	 * Static so the static handler can read the new password on success.
	 */
	private static EditText et_pwd;
	private EditText et_pwd_again;
	public static Activity mActivity;
	private TelephonyManager tm;
	private AsyncHttpClient client;
	String mobile, verifycode;
	public TitleView mTitle;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	public BroadcastReceiver stopReceiver = new stopReceiver();

	/**
	 * The no-argument constructor binds this handler to the looper of the thread that initialises
	 * the class.
	 */
	public static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				// The progress dialog is dismissed for every message, before the success or
				// failure branch runs.
				BaseActivity.dissMissDialog2(mActivity);
				String json = msg.getData().getString("response");
				System.out.println("总共---" + json);
				switch (msg.what) {
				case 1:
					// Every receiver registered for "stop" finishes, including this activity's
					// own; finish is also called directly below.
					Intent intent3 = new Intent();
					intent3.setAction("stop");
					mActivity.sendBroadcast(intent3);
					T.show(mActivity, "重置密码成功!", 1000);
					// If the XXApp flag is set, it is cleared and the new password is stored under
					// the "password" preference. Otherwise the login screen is opened.
					if (XXApp.getInstance().isASActivityToModPsd()) {
						XXApp.getInstance()
								.setASActivityToModPsd(false);
						PreferenceUtils.setPrefString(mActivity,
								"password", et_pwd.getText().toString());
					} else {
						Intent intent = new Intent(mActivity, LoginActivity.class);

						mActivity.startActivity(intent);

					}
					mActivity.finish();
					break;
				case 2:
					// The screen is finished before the toast, which still uses mActivity as its
					// context.
					mActivity.finish();

					if (json != null) {
						JSONObject obj;
						try {
							obj = new JSONObject(json);
							// Codes 1 to 8 each get their own message and any other code shows
							// nothing. A body without an int "code" throws JSONException, and the
							// catch shows the generic failure text.
							int code = obj.getInt("code");
							switch (code) {
							case 1:
								T.show(mActivity, "重置密码失败,没填写手机号!",
										1000);
								break;
							case 2:
								T.show(mActivity, "重置密码失败,手机号未注册!",
										1000);
								break;
							case 3:
								T.show(mActivity, "重置密码失败,没填写密码!",
										1000);
								break;
							case 4:
								T.show(mActivity, "重置密码失败,没填写验证码!",
										1000);
								break;
							case 5:
								T.show(mActivity, "重置密码失败,验证码无效!",
										1000);
								break;
							case 6:
								T.show(mActivity,
										"重置密码失败,验证码已经被使用过!", 1000);

								break;
							case 7:
								T.show(mActivity,
										"重置密码失败,验证码已经过期 !", 1000);
								break;
							case 8:
								T.show(mActivity,
										"重置密码失败,验证码达到最大重试次数，需要重新申请!", 1000);
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							T.show(mActivity, "重置密码失败!", 1000);
						}

					} else {
						T.show(mActivity, "重置密码失败!", 1000);

					}

					break;

				}
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resettingpwd);
		XXApp.getInstance().addActivity(this);
		mActivity = this;

		MobclickAgent.updateOnlineConfig(this);
		mobile = getIntent().getStringExtra("mobile");
		verifycode = getIntent().getStringExtra("verifycode");
		client = new AsyncHttpClient();
		tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		et_pwd_again = (EditText) findViewById(R.id.et_pwd_again);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		tm.getDeviceId();
		tm.getLine1Number();
		tm.getSimSerialNumber();
		tm.getSubscriberId();

		btn_queren1 = (Button) findViewById(R.id.btn_queren1);
		btn_queren1.setOnClickListener(this);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("重置密码");
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(ResettingPwdActivity.this);
				ResettingPwdActivity.super.onBackPressed();

			}
		});

		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("stop");
		// Lets a "stop" broadcast, including the one sent on success, close this screen.
		registerReceiver(stopReceiver, intentFilter1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_queren1:
			if (isRight()) {
				JSONObject object = new JSONObject();

				try {
					// When offline, only a toast is shown, and no dialog or request is made.
					if (NetUtil.isNetworkConnected(this)) {
						BaseActivity.showDialog2(mActivity, "正在重置密码...");
						object.put("mobile", mobile);
						// The hash covers a fixed prefix followed by the typed password, so the
						// prefix must match what the server expects.
						object.put(
								"epwd",
								MD5Encrypt
										.encode("YOUR_PASSWORD_SALT"
												+ et_pwd.getText().toString()));
						object.put("verifycode", verifycode);
						send("https://api.health.example:8293/api/password/",
								"ResettingPwdActivity", object);
					} else {
						T.show(this,"暂无网络,请稍后在试",1000);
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

	public void send(String URL, String flag, JSONObject json) {
		NetUtil.send(this, URL, json, flag);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before calling super, pairing with the registration in onCreate.
		unregisterReceiver(stopReceiver);
		super.onDestroy();
	}

	/**
	 * Checks run in order: blank, length 6 to 20 inclusive, allowed characters via
	 * RegexPattern.isLoginName, then a match with the repeat field. For example, a 5-character
	 * entry stops at the length check, and only the first failure is toasted.
	 */
	public boolean isRight() {
		if (StringUtil.isBlank(et_pwd.getText().toString())) {
			Util.sendToast(mActivity, "密码不能为空！");
			return false;
		} else {
			if (et_pwd.getText().toString().length() < 6
					|| et_pwd.getText().toString().length() > 20) {
				Util.sendToast(mActivity, "密码长度只能在6-20位字符之间");
				return false;
			} else {
				if (!RegexPattern.isLoginName(et_pwd.getText().toString())) {
					Util.sendToast(mActivity, "密码包含非法字符");
					return false;
				}
				if (!et_pwd.getText().toString()
						.equals(et_pwd_again.getText().toString())) {
					Util.sendToast(mActivity, "两次输入的密码不一致");
					return false;
				}
			}

		}
		return true;

	}

	@Override
	public void onResume() {
		super.onResume();
		if (isFlag) {

			// Logs an "account" event on every resume, in addition to page tracking.
			MobclickAgent.onEvent(this, "account");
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

	/**
	 * Finishes the activity only when the received action is exactly "stop".
	 */
	private class stopReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("stop".equals(intent.getAction())) {

				finish();
			}

		}

	}

}
