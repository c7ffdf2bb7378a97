/*
 * Shows the account-and-security screen with the user's displayed id and mobile, both read from
 * preferences. The logout button closes this screen and triggers the logout button of the settings
 * screen. The rl3 row raises an app-wide flag and opens FindPwdActivity. Umeng statistics run
 * around resume and pause when isFlag is set.
 */
package com.melsanor.yixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.PreferenceUtils;

public class AccoutSafeActivity extends SwipeBackActivity
        implements View.OnClickListener
{

    private TitleView mTitle;

    private Button btn_logout;
    private RelativeLayout rl1, rl2, rl3;
    private TextView tv_uid, tv_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accoutsafe);
        XXApp.getInstance().addActivity(this);
        MobclickAgent.updateOnlineConfig(this);
        mTitle = (TitleView) findViewById(R.id.title);
        mTitle.setTitle("账号与安全");

        btn_logout = (Button) findViewById(R.id.btn_logout);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        btn_logout.setOnClickListener(this);
        tv_uid = (TextView) findViewById(R.id.tv_uid);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        // The displayed id is the stored uid plus 620000: uid 15 shows "620015", and a missing uid
        // shows "620000".
        tv_uid.setText((PreferenceUtils.getPrefInt(mActivity, "uid", 0) + 620000) + "");
        // Empty when no mobile has been stored.
        tv_mobile.setText(PreferenceUtils.getPrefString(mActivity, "mobile", ""));
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);

        mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                KeyboardUtil.hideSoftInput(AccoutSafeActivity.this);
                onBackPressed();
            }
        });

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The settings screen below this one logs out, after its own confirm dialog.
            case R.id.btn_logout:
                finish();
                // Requires SettingActivity.mActivity to hold a live settings screen whose layout
                // contains btn_logout; the click is simulated on that screen's button.
                SettingActivity.mActivity.findViewById(R.id.btn_logout).performClick();
                break;
            case R.id.rl3:
                // The flag is raised on XXApp before FindPwdActivity starts and is not cleared
                // anywhere in this class.
                XXApp.getInstance().setASActivityToModPsd(true);
                Intent intent3 = new Intent(this, FindPwdActivity.class);
                startActivity(intent3);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟页面统计
        if (isFlag) {
            MobclickAgent.onEvent(this, "accountSafe");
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
}
