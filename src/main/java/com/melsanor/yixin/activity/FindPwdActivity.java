/*
 * Runs the verification-code step for recovering a password, or for changing it when XXApp reports
 * the change-password mode. In that mode the phone field is hidden and the stored "mobile"
 * preference is used; otherwise the typed number is checked and used. btn_send posts the mobile
 * number with flag "password" through NetUtil.send. The static registerhandler handles response
 * messages: on success it stores the returned code in the static verifycode field and starts a
 * 60-second countdown that locks the send button. btn_queren1 compares the typed code with
 * verifycode and opens ResettingPwdActivity with the mobile number and code. A "stop" broadcast
 * finishes the activity, and onDestroy unregisters the receiver and cancels the timer.
 */
package com.melsanor.yixin.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jalvador.util.KeyboardUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FindPwdActivity extends SwipeBackActivity implements View.OnClickListener
{

    private EditText et_pwd_again;
    private EditText et_phone_number;
    private EditText et_pwd;
    private EditText et_verifycode;
    private Button btn_send;
    private Button btn_queren1;
    public TitleView mTitle;
    /** 验证码 **/
    static String verifycode;
    private AsyncHttpClient client;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    public BroadcastReceiver stopReceiver = new stopReceiver();
    /**
     * Static so that the handler can start it; onDestroy cancels it and sets it to null, and the
     * handler checks for null before starting it.
     */
    private static TimeCount time;
    private TelephonyManager tm;
    private LinearLayout ll_callkf;
    private RelativeLayout rl_phone_number;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);
        XXApp.getInstance().addActivity(this);
        MobclickAgent.updateOnlineConfig(this);
        client = new AsyncHttpClient();
        // Runs for 60000 ms with a tick every 1000 ms, so the send button stays locked for about a
        // minute.
        time = new TimeCount(60000, 1000);
        tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        et_phone_number = (EditText)findViewById(R.id.et_phone_number);
        rl_phone_number = (RelativeLayout)findViewById(R.id.rl_phone_number);
        ll_callkf = (LinearLayout)findViewById(R.id.ll_callkf);
        ll_callkf.setOnClickListener(this);
        et_pwd_again = (EditText)findViewById(R.id.et_pwd_again);
        et_pwd = (EditText)findViewById(R.id.et_pwd);
        et_verifycode = (EditText)findViewById(R.id.et_verifycode);
        String iMEI = tm.getDeviceId();
        String tel = tm.getLine1Number();
        String iMSI = tm.getSimSerialNumber();
        String SIM = tm.getSubscriberId();
        Util.print("tel--" + tel);

        btn_queren1 = (Button)findViewById(R.id.btn_queren1);
        btn_send = (Button)findViewById(R.id.btn_send);
        btn_queren1.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        mTitle = (TitleView)findViewById(R.id.title);
        // The mode decides the title and whether the phone field is shown; onClick checks the same
        // flag again to choose where the mobile number comes from.
        if (XXApp.getInstance().isASActivityToModPsd())
        {
            mTitle.setTitle("修改密码");
            rl_phone_number.setVisibility(View.GONE);
        }
        else
        {
            mTitle.setTitle("找回密码");
            rl_phone_number.setVisibility(View.VISIBLE);
        }
        mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

            @Override
            public void onClick(View button)
            {
                KeyboardUtil.hideSoftInput(FindPwdActivity.this);
                FindPwdActivity.super.onBackPressed();
            }
        });

        //注册一个广播，用于接收Activity传递过来的关闭事件
        IntentFilter filter = new IntentFilter();
        filter.addAction("stop");
        registerReceiver(stopReceiver, filter);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_send:

                // The typed number is validated only in find-password mode. break leaves the
                // switch, so no request is sent and no dialog is shown.
                if (!XXApp.getInstance().isASActivityToModPsd())
                {
                    if (StringUtil.isBlank(et_phone_number.getText().toString()))
                    {
                        Util.sendToast(mActivity, "电话号码不能为空！");
                        break;
                    }
                    else if (!RegexPattern.isPhone(et_phone_number.getText().toString()))
                    {
                        Util.sendToast(mActivity, "请填写正确的电话号码!");
                        break;
                    }
                }
                JSONObject object = new JSONObject();
                try
                {
                    // When there is no connection, only a toast appears: no dialog and no request.
                    if (NetUtil.isNetworkConnected(FindPwdActivity.this))
                    {
                        // registerhandler closes this dialog for every message it receives.
                        BaseActivity.showDialog2(FindPwdActivity.this, "正在获取验证码...");
                        if (XXApp.getInstance().isASActivityToModPsd())
                        {
                            object.put("mobile", PreferenceUtils.getPrefString(mActivity, "mobile", ""));
                        }
                        else
                        {
                            if (!et_phone_number.getText().toString().equals(""))
                            {
                                object.put("mobile", et_phone_number.getText().toString());
                            }
                            else
                            {
                                Util.sendToast(mActivity, "电话号码不能为空！");
                            }
                        }
                        // flag "password" goes in the request body. The tag string passed to send
                        // is a separate argument.
                        object.put("flag", "password");
                        send("https://api.clinic.example:8293/api/sms/verifycode/", "FindPwdActivity-yanzhengma", object);
                    }
                    else
                    {
                        T.show(FindPwdActivity.this, "暂无网络,请稍后在试", 1000);

                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_queren1:

                // If no code has been fetched yet, verifycode is null; String.equals(null) is
                // false, so the user gets the "wrong code" toast instead of a crash.
                if (et_verifycode.getText().toString().equals(verifycode))
                {
                    Intent intent = new Intent(this, ResettingPwdActivity.class);
                    //也可以存入pref里面
                    if (XXApp.getInstance().isASActivityToModPsd())
                    {
                        intent.putExtra("mobile", PreferenceUtils.getPrefString(mActivity, "mobile", ""));
                    }
                    else
                    {
                        intent.putExtra("mobile", et_phone_number.getText().toString());
                    }
                    // The code is forwarded together with the mobile number so the next screen can
                    // submit both.
                    intent.putExtra("verifycode", et_verifycode.getText().toString());
                    startActivity(intent);
                }
                else
                {
                    T.show(this, "验证码填写不正确!", 1000);

                }

                break;
            case R.id.ll_callkf:
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("提示").setMessage("确定拨打客服电话？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // 直接拨打客服电话
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "12345678900"));
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                alert.create().show();
                break;
        }
    }

    /**
     * Thin wrapper that hands the URL, body and tag string to NetUtil.send.
     */
    public void send(String url, String flag, JSONObject jsonObject)
    {
        NetUtil.send(this, url, jsonObject, flag);

    }

    /**
     * Checks the fields in a fixed order; the first failing check shows one toast and returns
     * false, and true is returned only when all checks pass. Equality is compared on trimmed text,
     * but length is counted on the raw text, so " abcd " counts as 6 characters: 3 is too short, 4
     * to 20 is accepted.
     */
    public boolean isRight()
    {
        if (StringUtil.isBlank(et_verifycode.getText().toString()))
        {
            Util.sendToast(mActivity, "验证码号码不能为空!");
        }
        else if (verifycode == null)
        {
            Util.sendToast(mActivity, "验证码获取失败!");

        }
        else if (!verifycode.equals(et_verifycode.getText().toString()))
        {
            Util.sendToast(mActivity, "验证码填写错误!");
        }
        else if (StringUtil.isBlank(et_phone_number.getText().toString()))
        {
            Util.sendToast(mActivity, "电话号码不能为空!");
        }

        else if (!RegexPattern.isLoginName(et_phone_number.getText().toString()))
        {
            Util.sendToast(mActivity, "电话号码包含非法字符!");
        }
        else if (StringUtil.isBlank(et_pwd.getText().toString()))
        {
            Util.sendToast(mActivity, "密码不能为空！");
        }
        else if (StringUtil.isBlank(et_pwd_again.getText().toString()))
        {
            Util.sendToast(mActivity, "确认密码不能为空！");
        }
        else if (!et_pwd.getText().toString().trim().equals(et_pwd_again.getText().toString().trim()))
        {
            Util.sendToast(mActivity, "两次输入密码不一致，请重新输入！");
        }
        else if (et_pwd.getText().toString().length() < 4 || et_pwd.getText().toString().length() > 20)
        {
            Util.sendToast(mActivity, "密码长度只能在4-20位字符之间");
        }

        else if (!RegexPattern.isLoginName(et_pwd.getText().toString()))
        {
            Util.sendToast(mActivity, "密码包含非法字符!");
        }
        else
        {
            return true;
        }
        return false;
    }

    /**
     * Static, so it has no reference to an activity instance and works only through the static
     * verifycode, time and mActivity.
     */
    public static Handler registerhandler = new Handler() {
        public void handleMessage(Message msg)
        {
            //判断是否因为网络等原因导致线程中断
            if (!Thread.currentThread().isInterrupted())
            {
                // The loading dialog is closed for every message before the what value is
                // examined.
                BaseActivity.dissMissDialog2(mActivity);
                String response = msg.getData().getString("response");
                System.out.println("总共---" + response);
                switch (msg.what)
                {
                    case 1:

                        Gson gson = new Gson();
                        // For what 1 the response is parsed into TestSms, the code is kept for
                        // comparison in onClick, and the countdown starts only if onDestroy has
                        // not already cleared the timer.
                        TestSms testSms = gson.fromJson(response.toString(), TestSms.class);
                        System.out.println("hand-Msgid---" + testSms.getMsgid());
                        verifycode = testSms.getVerifycode();
                        T.show(mActivity, "验证码获取成功!", 1000);
                        if (time != null)
                        {
                            time.start();
                        }
                        break;
                    case 3:
                        // 验证码发送失败
                        if (response != null)
                        {
                            try
                            {
                                // For what 3 any parse problem, such as a missing "code" or
                                // "detail" key, which makes getInt or getString throw, ends in the
                                // generic failure toast.
                                JSONObject jsonObject = new JSONObject(response);
                                jsonObject.getInt("code");
                                String detail = jsonObject.getString("detail");
                                if (detail != null)
                                {
                                    T.show(mActivity, detail, 1000);
                                }
                                else
                                {
                                    T.show(mActivity, "验证码获取失败", 1000);
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                T.show(mActivity, "验证码获取失败", 1000);
                            }

                        }
                        else
                        {
                            T.show(mActivity, "验证码获取失败", 1000);

                        }

                        break;

                    case 4:
                        System.out.println("what4---" + response);

                        // For what 4 a registration-failure toast is shown. Other what values only
                        // reach super.handleMessage.
                        T.show(mActivity, "注册失败!", 1000);

                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Counts down with the send button locked, then unlocks it when the time runs out.
     */
    class TimeCount extends CountDownTimer
    {
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish()
        {//计时完毕时触发
            // Runs when the countdown ends: the button becomes clickable again with the normal
            // background.
            btn_send.setText("重新获取");
            btn_send.setClickable(true);
            btn_send.setBackgroundResource(R.drawable.login_button_bg);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {//计时过程显示
            btn_send.setClickable(false);
            // millisUntilFinished / 1000 uses integer division, so 45900 ms left is shown as 45
            // seconds.
            btn_send.setText("重新获取" + millisUntilFinished / 1000 + "秒");
            btn_send.setBackgroundResource(R.drawable.btn_disabled);
        }
    }

    public void onResume()
    {
        super.onResume();
        // Analytics calls happen only while isFlag is set; onPause checks the same flag so page
        // start and end calls stay paired.
        if (isFlag)
        {
            MobclickAgent.onEvent(this, "account");
            MobclickAgent.onPageStart(getClass().getName()); //统计页面
            MobclickAgent.onResume(this);
        }

    }

    public void onPause()
    {
        super.onPause();
        if (isFlag)
        {
            MobclickAgent.onPageEnd(getClass().getName());
            MobclickAgent.onPause(this);
        }
    }

    protected void onDestroy()
    {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // relies on the registration in onCreate.
        unregisterReceiver(stopReceiver);
        if (time != null)
        {
            time.cancel();
            // Setting the field to null makes the handler's null check skip starting a timer that
            // belongs to a destroyed screen.
            time = null;
        }
        super.onDestroy();
    }

    private class stopReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Any broadcast with action "stop" closes this screen.
            if ("stop".equals(intent.getAction()))
            {
                //结束自己
                finish();
            }
        }

    }
}
