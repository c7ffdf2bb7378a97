/*
 * Sends an SMS invite code to a phone number the user types in. The click checks that the input is
 * not blank and matches RegexPattern.isPhone, then checks connectivity, shows a dialog and passes
 * {"mobile": number} to NetUtil.send with the flag "SendCodeActivity". The result comes back as a
 * Message to the static handler, which dismisses the dialog and shows a success or failure toast
 * depending on msg.what. onCreate also stores the name, head, age, sex and uid passed in the
 * intent. Of these, only head is used here, and only in a log line.
 */
package com.melsanor.yixin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.RegexPattern;
import cn.jalvador.util.StringUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;
import com.selrelio.service.XXService;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.T;
import com.melsanor.yixin.model.TestSms;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCodeActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private Button btn_send;

	private EditText et_msg;

	private TitleView mTitle;

	private XXService mXxService;

	String name;
	String head;
	int age;
	int sex;
	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendcode);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("发送邀请");
		btn_send = (Button) findViewById(R.id.btn_send);
		et_msg = (EditText) findViewById(R.id.et_hello);
		name = getIntent().getStringExtra("name");
		head = getIntent().getStringExtra("head");
		// The int extras fall back to 0 when the caller did not supply them.
		age = getIntent().getIntExtra("age", 0);
		sex = getIntent().getIntExtra("sex", 0);
		uid = getIntent().getIntExtra("uid", 0);
		System.out.println("搜索好友的head---http://api.service.example:8000/" + head);
		btn_send.setOnClickListener(this);
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(SendCodeActivity.this);
				SendCodeActivity.super.onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// The blank check comes first so that empty input gets its own message instead of the
			// format error.
			if (StringUtil.isBlank(et_msg.getText().toString())) {
				Util.sendToast(mActivity, "电话号码不能为空！");
				return;
			}
			if (!RegexPattern.isPhone(et_msg.getText().toString())) {
				Util.sendToast(mActivity, "请填写正确的电话号码!");
				return;
			}
			JSONObject object = new JSONObject();
			try {
				// Connectivity is checked before showDialog2, so no dialog is left open when there
				// is no network.
				if (NetUtil.isNetworkConnected(this)) {
					showDialog2(mActivity, "正在发送邀请码...");
					// JSONObject.put can throw JSONException, which the catch below prints and
					// otherwise ignores.
					object.put("mobile", et_msg.getText().toString());
					send("https://api.service.example:8293/api/sms/invitcode/",
							"SendCodeActivity", object);
				} else {
					T.show(this, "暂无网络,请稍后在试", 1000);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	public void send(String url, String flag, JSONObject jsonObject) {

		NetUtil.send(this, url, jsonObject, flag);
	}

	/**
	 * The handler is static, so mActivity in it must be a static field of the base class. The
	 * handler is bound to the looper of the thread that initializes this class.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				// The dialog is dismissed for every message, including msg.what values other than
				// 1 and 3, which do nothing else.
				BaseActivity.dissMissDialog2(mActivity);
				String response = msg.getData().getString("response");
				Util.print("总共---" + response);
				switch (msg.what) {

				case 1:
					Gson gson = new Gson();
					// For what 1 the "response" string is parsed with Gson into TestSms, and its
					// verify code is only printed.
					TestSms testSms = gson.fromJson(response.toString(),
							TestSms.class);
					T.show(mActivity, "邀请码发送成功", 1000);
					Util.print("hand-Verifycode---" + testSms.getVerifycode());
					break;

				case 3:
					Util.print("what3---" + response);
					// For what 3 the raw response is logged and the user is told that getting the
					// code failed.
					T.show(mActivity, "邀请码获取失败", 1000);

					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		if (isFlag) {
			MobclickAgent.onPageStart(this.getClass().getName());
			MobclickAgent.onResume(this);
		}
	}

	/**
	 * 在某个activity后台、网络交互等情况下，调用MobclickAgent.onPause(this)统计时长
	 */

	@Override
	public void onPause() {
		super.onPause();
		if (isFlag) {

			MobclickAgent.onPageEnd(this.getClass().getName());
			MobclickAgent.onPause(this);
		}
	}
}
