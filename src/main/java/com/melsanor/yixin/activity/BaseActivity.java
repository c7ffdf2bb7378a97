/*
 * Base screen that the app's activities extend. It injects annotated views and points the shared
 * crash handler at the newest screen. It also tracks moves between background and foreground:
 * onResume posts a return event and device info when the static isActive flag is false, and onStop
 * clears the flag and posts device info again once no process of this package is in the
 * foreground. Static listener lists pass resume, pause and new-message events on to handlers, and
 * two receiver fields feed them broadcasts; registering those receivers is not done in this class.
 * Static helpers show a progress dialog and a login dialog that outlive any single screen.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.jalvador.util.Util;

import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.app.XXApp;
import com.selrelio.service.XXService;
import com.selrelio.util.DialogUtil;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.UncaughtException;
import com.selrelio.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
    /**
     * Set to the most recently created instance in onCreate; onResume and onStop read the uid
     * preference through it rather than through this.
     */
    public static Activity mActivity;
    protected static boolean isFlag = true;

    /**
     * Shared by all instances so that moving between screens inside the app does not count as a
     * return from background. It starts false, so the first resume after process start also
     * reports a return, and only onStop clears it.
     */
    public static boolean isActive = false;
    public static ProgressDialog menuDialog;
    /**
     * Every resume and pause of any BaseActivity notifies these handlers in insertion order. This
     * class never removes entries, so removal is left to whoever added a handler.
     */
    public static ArrayList<BackPressHandler> mListeners = new ArrayList<BaseActivity.BackPressHandler>();
    /**
     * Handlers that NewMsgReceiver calls for each NEWMSG broadcast.
     */
    public static ArrayList<AbsNewMsg> mListeners1 = new ArrayList<BaseActivity.AbsNewMsg>();
    public static final String host = "https://api.medapp.example:8293/";
    public static final String host_html = "http://api.medapp.example:8293/";


    public static final String IMG_HOST = "http://api.medapp.example:8000/";
    public static final String WEBhost = "http://api.medapp.example:8000";
    public static final String DOWN_URL = WEBhost + "/";
    public static final String ServerIP = "www.medapp.example";//openfire
    public static final String YUMING = "@medapp.example";
    public static final String PING_YUMING = "medapp.example";


    protected DbUtils mDbUtils = null;

    public BroadcastReceiver myReceiver = new MyReceiver();
    public BroadcastReceiver newMsgReceiver = new NewMsgReceiver();

    /**
     * Creates the database helper on first call and returns that same helper for this instance
     * afterwards.
     */
    protected DbUtils getInstanceDbUtils() {
        if (mDbUtils == null) {
            mDbUtils = DbUtils.create(this);
        }
        return mDbUtils;
    }

    public interface AbsNewMsg {
        void receiveNewMsg(String from, String message);
    }


    public interface BackPressHandler {
        void activityOnResume();

        void activityOnPause();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ViewUtils.inject(this);//注解

        // The crash handler keeps whichever activity was created last.
        UncaughtException.getInstance().setContext(this);
    }

    /**
     * Handles the add action by showing a confirmation dialog built on this activity. On confirm,
     * it passes user2 and user1 to the service's jieshou and adds user1 with the given name to the
     * roster; nothing is sent when the app holds no service.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            System.out.println("baseactivity---" + intent.getAction());
            if ("add".equals(intent.getAction())) {
                final String user1 = intent.getStringExtra("user1");
                final String user2 = intent.getStringExtra("user2");
                final String name = intent.getStringExtra("name");
                Toast.makeText(BaseActivity.this, intent.getAction() + "--" + user1, 1000).show();

                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                builder.setTitle("确认")
                        .setMessage("确定吗？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 广播--处理添加的联系人
                                // 接受
                                Presence p = new Presence(Presence.Type.subscribed);
                                p.setTo(user1);
                                p.setFrom(user2);
                                p.addExtension(new DeliveryReceiptRequest());
                                System.out.println("添加--user--" + user1 + "--name---" + name);
                                // Fetched at click time rather than at receive time, so a service
                                // that became available while the dialog was open is still used.
                                mXxService = XXApp.getInstance().getmXxService();
                                if (mXxService != null) {
                                    mXxService.jieshou(user2, user1);
                                    mXxService.addRosterItem(user1, name, null, "");
                                }
                            }
                        }).setNegativeButton("否", null).show();
            }
        }
    }

    private XXService mXxService;

    /**
     * Forwards the from and message extras of a NEWMSG broadcast to every handler in mListeners1;
     * other actions are ignored.
     */
    private class NewMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            System.out.println("NewMsgReceiver---" + intent.getAction());
            if ("NEWMSG".equals(intent.getAction())) {
                String from = intent.getStringExtra("from");
                String message = intent.getStringExtra("message");
                System.out.println(mListeners1.size());
                if (mListeners1.size() > 0) {
                    for (AbsNewMsg handler : mListeners1) {
                        handler.receiveNewMsg(from, message);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("baseactivity----onResume");

//是否是后台运行切换到了前台
        if (!isActive) {
            // Set before the uploads so later resumes inside the app skip this block until onStop
            // clears the flag.
            isActive = true;
            Util.print("onResume--isActive--" + isActive);
//后台运行切换到了前台
            JSONObject jObject = new JSONObject();
            try {
                jObject.put("event", "return");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A uid of 0 means no stored user: the activation call is skipped and device info goes
            // to the path without a uid. A stored uid of 42, for example, gives
            // api/activatesys/42/ and api/deviceinfo/42/.
            int uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
            if (uid != 0) {
                send(BaseActivity.host + "api/activatesys/" + uid + "/", jObject);
            }

            // The trailing 1 marks a return to foreground; onStop builds the same data with 2.
            JSONObject dataJson = Utils.initDeviceJsonData(BaseActivity.this, "BACKGROUND", 1);
            if (uid == 0) {
                send(BaseActivity.host + "api/deviceinfo/", dataJson);
            } else {
                send(BaseActivity.host + "api/deviceinfo/" + uid + "/", dataJson);
            }
        }

        // Runs on every resume, not only after a return from background.
        if (mListeners.size() > 0) {
            for (BackPressHandler handler : mListeners) {
                handler.activityOnResume();
            }
        }
    }

    /**
     * Posts and only logs the outcome, so a failed upload is neither retried nor reported to the
     * caller.
     */
    public void send(String urlString, final JSONObject jsonObject) {
        NetUtil.post(this, urlString, jsonObject, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Util.print("BaseActivity--上传设备信息成功--" + arg0.result);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Util.print("BaseActivity--上传设备信息失败--" + arg1 + "arg0--" + arg0.getExceptionCode());
            }
        });
    }

    @Override
    protected void onPause() {
        System.out.println("baseactivity----onPause");
        super.onPause();
        if (mListeners.size() > 0) {
            for (BackPressHandler handler : mListeners) {
                handler.activityOnPause();
            }
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Switching to another screen of this app also stops this one, so the app counts as
        // backgrounded only when no process of this package has foreground importance.
        if (!isAppOnForeground()) {
            //app 进入后台
            isActive = false;//记录当前已经进入后台
            Util.print("onStop--isActive--" + isActive);

            int uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
            JSONObject dataJson = Utils.initDeviceJsonData(BaseActivity.this, "BACKGROUND", 2);
            if (uid == 0) {
                send(BaseActivity.host + "api/deviceinfo/", dataJson);
            } else {
                send(BaseActivity.host + "api/deviceinfo/" + uid + "/", dataJson);
            }
        }
    }

    /**
     * Scans running processes for one whose name equals the package name and whose importance is
     * foreground. A null process list counts as background.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Each launch from a subclass slides the new screen in from the right while this one stays
        // in place.
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // An enter animation of 0 keeps the revealed screen still while the closing one slides out
        // to the right.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("baseactivity----onDestroy");
        // Dismisses and drops the static reference to a dialog built on this activity, leaving
        // another activity's dialog in place.
        if (mLoginDialog != null && ownsDialog(mLoginDialog)) {
            mLoginDialog.dismiss();
            mLoginDialog = null;
        }
    }

    /**
     * Walks the wrapper chain of the dialog's context and returns true as soon as any layer is
     * this activity. It stops at the first context that is not a wrapper.
     */
    private boolean ownsDialog(Dialog dialog) {
        Context c = dialog.getContext();
        while (c instanceof ContextWrapper) {
            if (c == this) {
                return true;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return false;
    }

    /**
     * Static so a dialog shown from any Context can be dismissed later from any screen; onDestroy
     * clears it only when it belongs to the activity being destroyed.
     */
    private static Dialog mLoginDialog;

    /**
     * Each call dismisses a showing menuDialog and replaces it with a new dialog.
     */
    public static void showDialog(Context context, String msg) {
        if (menuDialog != null) {
            if (menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
        }
        menuDialog = new ProgressDialog(context);
        menuDialog.setMessage(msg);
        menuDialog.show();
    }


    public static void showDialog2(Context context, String msg) {
        // Dismisses a showing login dialog before creating its replacement, so only one tracked
        // login dialog is showing at a time.
        dissMissDialog2(context);
        mLoginDialog = DialogUtil.getLoginDialog(context, msg);
        // The null check covers DialogUtil returning no dialog.
        if (mLoginDialog != null && !mLoginDialog.isShowing()) {
            mLoginDialog.show();
        }
    }

    /**
     * Leaves mLoginDialog set after dismissing it, so onDestroy can still match and clear it; the
     * context argument is not read.
     */
    public static void dissMissDialog2(Context context) {
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
    }
}
