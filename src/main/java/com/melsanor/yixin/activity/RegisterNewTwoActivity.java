/*
 * Second registration step: takes the mobile number and verification code passed by the first
 * page, checks a password typed here and sends a registration request. The request body nests
 * mobile, hashed password and type under "user", next to the code, app version and channel id. On
 * what 1 the handler stores account, password, uid and token in preferences, sets the app's
 * current user and broadcasts "stop" so the first page finishes. It then opens UserDataActivity
 * and finishes. On what 2 it shows the detail read from the failure text.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.MD5Encrypt;
import cn.jalvador.util.RegexPattern;
import cn.jalvador.util.StringUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.result.ErrorResult;
import com.melsanor.yixin.model.result.UserResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二页
 *
 */
public class RegisterNewTwoActivity extends SwipeBackActivity implements View.OnClickListener{
	private TitleView mTitle;
	private Button btn_finish_register;
	private EditText et_pwd;
	/**
	 * Filled from the intent extras in onCreate; both values go into the request unchanged, and
	 * mobile is used again when saving preferences.
	 */
	private String mobile;
	private String verifycode;
	private Activity mActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_new_two);
		XXApp.getInstance().addActivity(this);

		mActivity=this;

		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("注册(2/2)");
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(RegisterNewTwoActivity.this);
				RegisterNewTwoActivity.super.onBackPressed();
			}
		});
		btn_finish_register = (Button) findViewById(R.id.btn_finish_register);
		btn_finish_register.setOnClickListener(this);
		et_pwd = (EditText) findViewById(R.id.et_pwd);

		// Read without a null check, so a missing extra leaves the field null.
		mobile = getIntent().getStringExtra("mobile");
		verifycode = getIntent().getStringExtra("verifycode");

		Util.print("传过来的mobile--" + mobile + "--verifycode--" + verifycode);
	}
	public void onClick(View v){
		switch (v.getId()) {
			case R.id.btn_finish_register:
				// Password checks run in order: not blank, 6 to 20 characters, then
				// RegexPattern.isLoginName. For example, a 5-character password stops at the
				// length check.
				if(StringUtil.isBlank(et_pwd.getText().toString())){
					Util.sendToast(mActivity, "密码不能为空");
					return;
				}else if(et_pwd.getText().toString().length() < 6 || et_pwd.getText().toString().length() > 20){
					Util.sendToast(mActivity, "密码长度只能在6-20位字符之间");
					return;
				}else if(!RegexPattern.isLoginName(et_pwd.getText().toString())){
					Util.sendToast(mActivity, "密码包含非法字符");
					return;
				}
				JSONObject object = new JSONObject();
				JSONObject objectAll = new JSONObject();
				try {
					object.put("mobile", mobile);
					// Only an MD5 hash of a fixed prefix plus the password is sent, not the
					// password text.
					object.put("epwd", MD5Encrypt.encode("YOUR_PASSWORD_SALT" + et_pwd.getText().toString()));
					object.put("type", 1);
					// The user fields sit one level down under "user", while the code, version and
					// channel sit beside it at the top level.
					objectAll.put("user", object);
					objectAll.put("verificationcode", verifycode);
					objectAll.put("version", Util.getAppVersion(mActivity));
					objectAll.put("channel_id", XXApp.UMENG_CHANNEL);
					// The dialog is shown before the network check, so the offline branch
					// dismisses it.
					BaseActivity.showDialog2(mActivity, "正在注册...");
					if (NetUtil.isNetworkConnected(RegisterNewTwoActivity.this)) {
						send("https://api.registration.example:8293/api/user/", "AccountAndPwdActivity-register_new", objectAll);
					} else {
						BaseActivity.dissMissDialog2(mActivity);
						T.show(RegisterNewTwoActivity.this, "暂无网络,请稍后在试", 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
		}

	}

	public void send(final String serverURL, String method, JSONObject input) {
		NetUtil.send(mActivity, serverURL, input, method);
	}
	/**
	 * Builds the same Message shape as the first page: what 1 carries the body, and what 2 a
	 * string joined from the exception's message, code and stack.
	 */
	public void sendData(Context context, String serverURL, JSONObject input) {
		NetUtil.post(context, serverURL, input, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				BaseActivity.dissMissDialog2(RegisterNewTwoActivity.this);
				Util.print("注册成功--onSuccess-----" + arg0.result);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("response", arg0.result.toString());
				msg.setData(data);
				msg.what = 1;
				handler.sendMessage(msg);
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				BaseActivity.dissMissDialog2(RegisterNewTwoActivity.this);
				String aaString = arg0.getLocalizedMessage() + "--" + arg0.getExceptionCode() + "--" + arg0.fillInStackTrace().getMessage() + "--" + arg0.getStackTrace().toString();
				Util.print("注册失败--onFailure-----" + aaString);
				T.show(mActivity,"获取验证码失败",1000);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("response", aaString);
				msg.setData(data);
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				BaseActivity.dissMissDialog2(mActivity);
				String JsonStr = msg.getData().getString("response");
				switch (msg.what) {
					case 1:
						Util.print("注册成功--onSuccess-----" + JsonStr);
						//本地保存帐号信息等
						PreferenceUtils.setPrefString(mActivity, "account", mobile);
						// The password is read back from the field when the reply arrives and
						// stored as typed, next to the account number.
						PreferenceUtils.setPrefString(mActivity, "password", et_pwd.getText().toString()); // 保存登录密码信息
						// A false flag is stored under the mobile number itself as the key.
						PreferenceUtils.setPrefBoolean(mActivity, mobile, false);
						//从返回数据取得token 和user
						JSONObject jsonObject = null;
						try {
							// The casts require "token" to be a string and "user" to be a JSON
							// object in the reply.
							jsonObject = new JSONObject(JsonStr.toString());
							String token = (String) jsonObject.get("token");
							JSONObject userStr = (JSONObject) jsonObject.get("user");
							Gson gson = new Gson();
							UserResult userResult = gson.fromJson(userStr.toString(),UserResult.class);
							// The mobile number from the first page replaces whatever the reply
							// held, and is then saved and set as the app-wide user.
							userResult.setMobile(mobile);
							//保存uid 和 token
							PreferenceUtils.setPrefString(mActivity, "mobile", userResult.getMobile());
							XXApp.getInstance().setUserResult(userResult);
							PreferenceUtils.setPrefInt(mActivity,"uid",userResult.getUid());
							PreferenceUtils.setPrefString(mActivity,"token",token);
							// The "stop" broadcast finishes the first registration page, so after
							// this screen finishes neither registration step stays behind
							// UserDataActivity.
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("stop");
							mActivity.sendBroadcast(broadcastIntent);
							Intent intent = new Intent(mActivity, UserDataActivity.class);
							mActivity.startActivity(intent);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 2:
						Util.print("注册失败---"+JsonStr);
						Gson gson = new Gson();
						// The failure text is parsed as ErrorResult, and its detail is appended to
						// the toast.
						ErrorResult errorResult = gson.fromJson(JsonStr,ErrorResult.class);
						T.show(mActivity,"注册失败,"+errorResult.getDetail(),1000);
						break;
				}
			}
			super.handleMessage(msg);
		}

		;
	};
}
