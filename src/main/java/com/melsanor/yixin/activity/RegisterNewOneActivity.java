/*
 * First registration step: collects a phone number, fetches an SMS verification code and, once the
 * typed code matches the stored one, opens the second step with the number and code. A click on
 * the send button validates the number, shows a progress dialog and calls send with a method tag.
 * sendData posts a request whose callbacks wrap the reply or error text in a Message for handler.
 * On what 1 the handler parses the reply into TestSms, keeps its verifycode and starts the
 * 60-second TimeCount that locks the send button. A "stop" broadcast closes this screen, and
 * onDestroy cancels the timer.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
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
import com.selrelio.util.T;
import com.melsanor.yixin.model.TestSms;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第一页
 *
 */
public class RegisterNewOneActivity extends SwipeBackActivity implements View.OnClickListener{
	private TitleView mTitle;
	private Button btn_send_verifycode;
	private Button btn_next;
	private EditText et_phone_number;
	private EditText et_verifycode;
	private TextView tv_web;
	private CheckBox ck_xy;
	/** 隐私跳转 **/
	String agreementText = "<font color='#8d8d8d'>我已阅读并同意</font><font color= '#2cd9ee'>使用条款和隐私政策</font>";
	/**
	 * Countdown shared by handler, which starts it, and onDestroy, which cancels it; it is null
	 * after destroy, so handler checks it before starting.
	 */
	private TimeCount time;
	/**
	 * Code taken from the last successful send reply; it stays null until then, and the next-step
	 * check refuses to continue while it is null.
	 */
	private String verifycode;
	/**
	 * Holds this activity as the Context for toasts, dialogs and intents, including inside the
	 * anonymous callbacks.
	 */
	private Activity mActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_new_one);
		XXApp.getInstance().addActivity(this);

		mActivity=this;

		mTitle = (TitleView) findViewById(R.id.title);
		tv_web = (TextView) findViewById(R.id.tv_web);
		ck_xy = (CheckBox) findViewById(R.id.ck_xy);

		mTitle.setTitle("注册(1/2)");
		tv_web.setText(Html.fromHtml(agreementText));
		tv_web.setOnClickListener(this);

		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(RegisterNewOneActivity.this);
				RegisterNewOneActivity.super.onBackPressed();
			}
		});
		// 60000 ms in total with 1000 ms ticks gives about 60 onTick calls, each showing whole
		// seconds left; for example, 59000 ms left shows 59.
		time = new TimeCount(60000, 1000);
		btn_send_verifycode = (Button) findViewById(R.id.btn_send_verifycode);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_send_verifycode.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);
		et_verifycode = (EditText) findViewById(R.id.et_verifycode);

		// Set before the listener is attached, so the next button keeps its default enabled state;
		// the listener only reacts to later changes.
		ck_xy.setChecked(true);
		//根据协议钩启用/禁用按钮
		ck_xy.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					btn_next.setEnabled(true);
					btn_next.setBackgroundResource(R.drawable.login_button_bg);
				}else{
					btn_next.setEnabled(false);
					btn_next.setBackgroundResource(R.drawable.btn_jinzhi_bg);
				}
			}
		});
		// Lets the second registration page close this one, since it broadcasts the "stop" action
		// after a successful sign-up.
		IntentFilter filter_pause = new IntentFilter();
		filter_pause.addAction("stop");
		this.registerReceiver(stopReceiver,
				filter_pause);
	}
	/**
	 * Finishes this activity when the "stop" action arrives; the check repeats the filter's single
	 * action.
	 */
	private class stopReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("stop".equals(intent.getAction())) {
				RegisterNewOneActivity.this.finish();
			}
		}
	}
	public BroadcastReceiver stopReceiver = new stopReceiver();

	public void onClick(View v){
		switch (v.getId()) {
			// Checks run in order: empty number, number format, empty code, code mismatch, then no
			// code fetched yet. The first check that fails shows a toast and returns without
			// navigating.
			case R.id.btn_next:
				if(StringUtil.isBlank(et_phone_number.getText().toString())){
					Util.sendToast(mActivity, "电话号码不能为空");
					return;
				}else if(!RegexPattern.isPhone(et_phone_number.getText().toString())){
					Util.sendToast(mActivity, "请填写正确的电话号码");
					return;
				}
				if(StringUtil.isBlank(et_verifycode.getText().toString())){
					Util.sendToast(mActivity, "验证码不能为空");
					return;
				}
				Util.print("verifycode--"+verifycode);
				Util.print("et_verifycode.getText().toString())--" + et_verifycode.getText().toString());
				// A mismatch is reported only after a code has been fetched; while verifycode is
				// null, the next check asks the user to fetch one instead.
				if(verifycode != null && !verifycode.equals(et_verifycode.getText().toString())){
					Util.sendToast(mActivity, "验证码输入错误");
					return;
				}
				if (verifycode == null){
					Util.sendToast(mActivity, "请获取验证码");
					return;
				}
				// Both the number and the typed code go to the second page, which sends the code
				// with the registration request.
				Intent intent = new Intent(mActivity,RegisterNewTwoActivity.class);
				intent.putExtra("mobile", et_phone_number.getText().toString());
				intent.putExtra("verifycode",et_verifycode.getText().toString());
				startActivity(intent);
				break;
			case R.id.btn_send_verifycode:
				if(StringUtil.isBlank(et_phone_number.getText().toString())){
					Util.sendToast(mActivity, "电话号码不能为空！");
					return;
				}else if(!RegexPattern.isPhone(et_phone_number.getText().toString())){
					Util.sendToast(mActivity, "请输入正确的电话号码");
					return;
				}
				JSONObject object = new JSONObject();
				try {
					// The dialog is shown before the network check, so the offline branch has to
					// dismiss it itself.
					BaseActivity.showDialog2(mActivity, "正在获取验证码...");
					object.put("mobile", et_phone_number.getText().toString());
					object.put("channel_id", XXApp.UMENG_CHANNEL);
					if (NetUtil.isNetworkConnected(RegisterNewOneActivity.this)) {
						send("https://api.registration.example:8293/api/sms/verifycode/","RegisterNewOneActivity-yanzhengma", object);
					} else {
						BaseActivity.dissMissDialog2(mActivity);
						T.showShort(RegisterNewOneActivity.this, "暂无网络，请稍后重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case R.id.tv_web:
				Intent webIntent = new Intent(mActivity,XueTangFXActivity.class);
				startActivity(webIntent);
				break;

			default:
				break;
		}

	}

	/**
	 * Forwards the URL, body and method tag to NetUtil.send with this activity as the context.
	 */
	public void send(final String serverURL, String method, JSONObject input) {
		NetUtil.send(RegisterNewOneActivity.this, serverURL, input, method);
	}
	/**
	 * Posts input and turns each outcome into a Message for handler: what 1 carries the response
	 * body and what 2 the failure message, both under the key "response".
	 */
	public void sendData(Context context, String serverURL, JSONObject input) {
		NetUtil.post(context, serverURL, input, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				BaseActivity.dissMissDialog2(RegisterNewOneActivity.this);
				Util.print("数据请求--onSuccess-----" + arg0.result);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("response", arg0.result.toString());
				msg.setData(data);
				msg.what = 1;
				handler.sendMessage(msg);
			}
			@Override
			public void onFailure(HttpException arg0, String message) {
				BaseActivity.dissMissDialog2(RegisterNewOneActivity.this);
				Util.print("获取验证码--onFailure-----" + message);
				T.show(mActivity,"获取验证码失败",1000);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("response", message.toString());
				msg.setData(data);
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * Drives the send button's cooldown: each tick makes the button unclickable and shows the
	 * seconds left, and on finish it becomes clickable again with the text for fetching anew.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			btn_send_verifycode.setText("重新获取");
			btn_send_verifycode.setClickable(true);
			btn_send_verifycode.setBackgroundResource(R.drawable.login_button_bg);
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_send_verifycode.setClickable(false);
			btn_send_verifycode.setText("重新获取  " + millisUntilFinished / 1000 + "(秒)");
			btn_send_verifycode.setBackgroundResource(R.drawable.btn_disabled);
		}
	}

	/**
	 * Created on the main thread, so its messages are handled there and may touch views. It
	 * dismisses the progress dialog again on every message before branching on what.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				BaseActivity.dissMissDialog2(mActivity);
				String JsonStr = msg.getData().getString("response");
				switch (msg.what) {
					case 1:
						Util.print("获取验证码--onSuccess-----" + JsonStr);
						Gson gson = new Gson();
						// The reply is read as TestSms and its verifycode is kept for the
						// comparison in onClick; the countdown starts only after the parse
						// succeeds.
						TestSms testSms = gson.fromJson(JsonStr.toString(),TestSms.class);
						verifycode = testSms.getVerifycode();
						T.show(mActivity,"验证码获取成功",1000);
						if (time != null) {
							time.start();
						}
						break;
					// A what 2 failure has already been toasted by sendData's callback, so nothing
					// more is done here.
					case 2:
						break;
					// A what 3 message expects a JSON body: getInt throws when "code" is missing,
					// which sends control to the generic toast. A present detail is shown as it
					// is; otherwise, or on a null body or a parse error, the generic failure toast
					// appears.
					case 3:
						Util.print("获取验证码--onFailure-----" + JsonStr);
						if (JsonStr!=null){
							try {
								JSONObject jsonObject=new JSONObject(JsonStr);
								jsonObject.getInt("code");
								String detail = jsonObject.getString("detail");
								if (detail!=null){
									T.show(mActivity,""+detail,1000);
								}else {
									T.show(mActivity,"验证码获取失败",1000);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								T.show(mActivity,"验证码获取失败",1000);
							}
						}else {
							T.show(mActivity,"验证码获取失败",1000);
						}
						break;
				}
			}
			super.handleMessage(msg);
		}

		;
	};

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from touching the views, and nulling the field makes a
		// late success reply skip time.start.
		if (time != null) {
			time.cancel();
			time = null;
		}
		super.onDestroy();
	}
}
