/*
 * Runs the registration screen: the user enters a phone number, asks the server for an SMS code,
 * then submits the number, code and password. Button clicks validate the fields and post JSON
 * through NetUtil.send. The static registerhandler acts on result messages by their what code,
 * through static fields shared with the live screen: the phone and password inputs, the countdown
 * and the saved code. A code request must succeed before registering, because isRight compares the
 * typed code with the one the handler saved. On success the account and token are stored and
 * UserDataActivity opens.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.loopj.android.http.AsyncHttpClient;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.TestSms;
import com.melsanor.yixin.model.result.UserResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册填写帐号和密码
 * 
 */
public class AccountAndPwdActivity extends SwipeBackActivity
        implements View.OnClickListener
{

    private Button btn_queren1;
    private Button btn_send;

    private AsyncHttpClient client;
    /**
     * Static so the static handler can finish this screen after a successful registration.
     */
    public static Activity mAActivity;
    public TitleView mTitle;
    /**
     * Static, like et_pwd and time, because registerhandler reads them. Each onCreate rebinds them
     * to the current instance's views.
     */
    private static EditText et_phone_number;
    private EditText et_pwd_again;
    private static EditText et_pwd;
    private EditText et_verifycode;
    private TelephonyManager tm;

    /**
     * Extra passed in by the caller; here it is only logged.
     */
    String result;

    private static TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountandpwdr);
        XXApp.getInstance().addActivity(this);

        mAActivity = this;
        MobclickAgent.updateOnlineConfig(this);

        result = getIntent().getStringExtra("result");

        // A 60-second countdown that ticks once per second. The handler starts it only after a
        // code request succeeds.
        time = new TimeCount(60000, 1000);
        client = new AsyncHttpClient();
        System.out.println("result-----" + result);

        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_pwd_again = (EditText) findViewById(R.id.et_pwd_again);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_verifycode = (EditText) findViewById(R.id.et_verifycode);

        // 设备信息
        tm.getDeviceId();

        // 手机号码
        String tel = tm.getLine1Number();

        // SIM卡序列号
        tm.getSimSerialNumber();

        // 联网信息
        tm.getSubscriberId();

        // Prefills the phone field from the SIM line number when that number is longer than 3
        // characters. A leading "+" drops the first three characters, so "+8613800000000" becomes
        // "13800000000". Other numbers are used unchanged, and the cursor moves to the end.
        if (tel != null) {
            if (tel.length() > 3) {
                if (tel.startsWith("+")) {
                    tel = tel.substring(3);
                }
                et_phone_number.setText(tel);
                et_phone_number.setSelection(et_phone_number.getText().toString().length());
            }

        }

        btn_queren1 = (Button) findViewById(R.id.btn_queren1);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_queren1.setOnClickListener(this);
        btn_send.setOnClickListener(this);

        mTitle = (TitleView) findViewById(R.id.title);
        mTitle.setTitle("账号和密码");
        mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                KeyboardUtil.hideSoftInput(AccountAndPwdActivity.this);
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_send:
                // Checks run in order: blank, then the phone pattern, then connectivity. Only
                // after all pass is the dialog shown and {"mobile": number} posted. send returns
                // nothing; registerhandler reacts to the result messages.
                if (StringUtil.isBlank(et_phone_number.getText().toString())) {
                    Util.sendToast(mActivity, "电话号码不能为空！");
                } else {
                    if (!RegexPattern.isPhone(et_phone_number.getText().toString())) {
                        Util.sendToast(mActivity, "请填写正确的电话号码!");
                    } else {
                        JSONObject object = new JSONObject();
                        try {
                            if (NetUtil.isNetworkConnected(this)) {
                                BaseActivity.showDialog2(mActivity, "正在发送验证码...");
                                object.put("mobile", et_phone_number.getText().toString());
                                send("https://api.app.example:8293/api/sms/verifycode/",
                                        "AccountAndPwdActivity-yanzhengma", object);
                            } else {
                                T.show(this, "暂无网络,请稍后在试", 1000);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;

            case R.id.btn_queren1:

                // isRight shows its own toast for the first failing check, so nothing more is
                // shown here when it returns false.
                if (isRight()) {
                    JSONObject object = new JSONObject();
                    JSONObject objectAll = new JSONObject();
                    try {
                        object.put("mobile", et_phone_number.getText().toString());
                        // The password is sent as the MD5 of a fixed prefix followed by the typed
                        // password, not as the typed text.
                        object.put("epwd", MD5Encrypt.encode("YOUR_PASSWORD_SALT"
                                + et_pwd.getText().toString()));
                        object.put("type", 1);

                        // Body shape: {"user": {"mobile", "epwd", "type": 1}, "verificationcode":
                        // typed code}.
                        objectAll.put("user", object);
                        objectAll.put("verificationcode", et_verifycode.getText().toString());

                        if (NetUtil.isNetworkConnected(this)) {
                            BaseActivity.showDialog2(mActivity, "正在注册...");
                            send("https://api.app.example:8293/api/user/", "AccountAndPwdActivity-register",
                                    objectAll);
                        } else {
                            T.show(this, "暂无网络,请稍后在试", 1000);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;

        }
    }

    /**
     * Static handler tied to the static fields, so it works on whichever instance last ran
     * onCreate. By the toasts, what 1 means the code was sent, 3 the code request failed, 2
     * registration succeeded and 4 registration failed.
     */
    public static Handler registerhandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg) {
            // 检查线程是否被中断
            if (!Thread.currentThread().isInterrupted()) {

                // The progress dialog is dismissed for every message before the switch, whatever
                // the outcome.
                BaseActivity.dissMissDialog2(mActivity);

                // The server body arrives as the "response" string in the message's data bundle.
                String response = msg.getData().getString("response");

                System.out.println("总共---");

                switch (msg.what) {

                    case 1:

                        T.show(mActivity, "验证码获取成功", 1000);
                        Gson gson = new Gson();
                        TestSms testSms = gson.fromJson(response.toString(), TestSms.class);
                        Util.print("hand-Verifycode---");
                        // The server's code is kept in the static verifycode, which isRight later
                        // compares with the typed code.
                        verifycode = testSms.getVerifycode();
                        // Locks the phone field so the number can't change after its code was
                        // sent; TimeCount.onFinish unlocks it.
                        et_phone_number.setEnabled(false);
                        et_phone_number.setFocusable(false);
                        // time is null after onDestroy, so a late reply won't start a countdown
                        // for a closed screen.
                        if (time != null) {
                            time.start();
                        }
                        break;
                    case 4:

                        if (response != null) {

                            try {

                                // A malformed body throws in the constructor, and getString throws
                                // when "detail" is missing. Both land in the catch and show the
                                // generic failure text.
                                JSONObject jsonObject = new JSONObject(response);
                                jsonObject.getInt("code");
                                String detail = jsonObject.getString("detail");

                                if (detail != null) {

                                    T.show(mActivity, detail, 1000);
                                } else {
                                    T.show(mActivity, "注册失败", 1000);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                T.show(mActivity, "注册失败", 1000);
                            }

                        } else {
                            T.show(mActivity, "注册失败", 1000);
                        }

                        break;
                    case 3:

                        if (response != null) {
                            try {

                                // Same parsing as case 4, but with the failure text for the code
                                // request.
                                JSONObject jsonObject = new JSONObject(response);
                                jsonObject.getInt("code");
                                String detail = jsonObject.getString("detail");

                                if (detail != null) {

                                    T.show(mActivity, detail, 1000);
                                } else {
                                    T.show(mActivity, "验证码获取失败", 1000);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                T.show(mActivity, "验证码获取失败", 1000);
                            }
                        } else {
                            T.show(mActivity, "验证码获取失败", 1000);
                        }

                        break;
                    case 2:

                        System.out.println("账号密码注册成功---");

                        // Stores the phone number and the typed password in preferences. It also
                        // sets to false a boolean whose key is the phone number itself.
                        PreferenceUtils.setPrefString(mActivity, "account",
                                et_phone_number.getText().toString());
                        PreferenceUtils.setPrefString(mActivity, "password",
                                et_pwd.getText().toString());
                        PreferenceUtils.setPrefBoolean(mActivity, et_phone_number.getText().toString(), false);

                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // Expects a top-level "token" string and a "user" object. A missing
                            // key throws JSONException, which the catch below only logs, so the
                            // screen stays open.
                            String token = (String) jsonObject.get("token");
                            JSONObject user = (JSONObject) jsonObject.get("user");
                            System.out.println("注册---token");
                            Gson gson1 = new Gson();
                            UserResult userResult = gson1.fromJson(user.toString(),
                                    UserResult.class);

                            // The mobile comes from the input field and replaces whatever the
                            // parsed user object held.
                            userResult.setMobile(et_phone_number.getText().toString());
                            System.out.println("注册的对象--" + userResult);

                            PreferenceUtils.setPrefString(mActivity, "mobile", userResult.getMobile());
                            XXApp.getInstance().setUserResult(userResult);
                            PreferenceUtils.setPrefInt(mActivity, "uid", userResult.getUid());
                            PreferenceUtils.setPrefString(mActivity, "token", token);

                            Intent intent = new Intent(mActivity, UserDataActivity.class);
                            mActivity.startActivity(intent);
                            // Opens UserDataActivity, then closes the registration screen through
                            // the static reference.
                            mAActivity.finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Static, so a code fetched by one instance stays set for later instances in the same process
     * until a new request replaces it.
     */
    static String verifycode;

    public void send(String url, String flag, JSONObject jsonObject) {
        NetUtil.send(this, url, jsonObject, flag);
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. Order: code
     * present, code known, code matches, phone present, phone pattern, both passwords present,
     * passwords equal after trimming, length 4 to 20, password pattern. Example: "abc" typed twice
     * passes the match but fails length, since 3 < 4.
     */
    public boolean isRight() {
        boolean flag = false;

        if (StringUtil.isBlank(et_verifycode.getText().toString())) {
            Util.sendToast(mActivity, "验证码号码不能为空!");
        } else if (verifycode == null) {
            Util.sendToast(mActivity, "验证码获取失败!");
        } else if (!verifycode.equals(et_verifycode.getText().toString())) {
            Util.sendToast(mActivity, "验证码填写错误!");

        } else if (StringUtil.isBlank(et_phone_number.getText().toString())) {
            Util.sendToast(mActivity, "电话号码不能为空!");
        } else if (!RegexPattern.isLoginName(et_phone_number.getText().toString())) {
            Util.sendToast(mActivity, "电话号码包含非法字符!");
        } else if (StringUtil.isBlank(et_pwd.getText().toString())) {
            Util.sendToast(mActivity, "密码不能为空！");
        } else if (StringUtil.isBlank(et_pwd_again.getText().toString())) {
            Util.sendToast(mActivity, "确认密码不能为空！");

        } else if (!et_pwd.getText().toString().trim()
                .equals(et_pwd_again.getText().toString().trim())) {
            Util.sendToast(mActivity, "两次输入密码不一致，请重新输入！");
        } else if (et_pwd.getText().toString().length() < 4 || et_pwd.getText().toString().length() > 20) {
            Util.sendToast(mActivity, "密码长度只能在4-20位字符之间");
        } else if (!RegexPattern.isLoginName(et_pwd.getText().toString())) {

            Util.sendToast(mActivity, "密码包含非法字符!");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Inner class so it can reach this instance's btn_send. While it runs, the send button can't
     * be clicked and shows the whole seconds left, e.g. 42700 ms left shows "42秒".
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * On expiry the button shows the retry text, and both the button and the phone field
         * become usable again.
         */
        @Override
        public void onFinish() {
            btn_send.setText("重新验证");
            btn_send.setClickable(true);
            btn_send.setBackgroundResource(R.drawable.register_button_bg);
            et_phone_number.setEnabled(true);
            et_phone_number.setFocusable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_send.setClickable(false);
            btn_send.setText(millisUntilFinished / 1000 + "秒");
            btn_send.setBackgroundResource(R.drawable.btn_jinzhi_bg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟页面统计
        if (isFlag) {
            MobclickAgent.onEvent(this, "account");
            MobclickAgent.onPageStart(getClass().getName()); // 统计页面
            MobclickAgent.onResume(this); // 统计时长
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟页面统计
        if (isFlag) {
            MobclickAgent.onPageEnd(getClass().getName());
            MobclickAgent.onPause(this);
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so no tick touches a destroyed screen's views, and nulls the
        // static so the handler won't restart it.
        if (time != null) {
            time.cancel();
            time = null;
        }
        super.onDestroy();
    }
}
