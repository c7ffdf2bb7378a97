/*
 * Displays a fixed list of bank names in a ListView through BankChooseAdapter, under a title bar
 * whose back button hides the keyboard and closes the screen. onCreate configures the title, then
 * initView binds the list before services fills it, since services needs lv_bankarray.
 */
package com.melsanor.yixin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.adapter.BankChooseAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡选择界面
 *
 */
public class BankChooseActivity extends SwipeBackActivity implements View.OnClickListener {

    private ListView lv_bankarray;
    private BankChooseAdapter adapter;
    private List<String> banks;
    private TitleView mTitle;
    /**
     * The list shows banks in this array's order.
     */
    String[] bank = {"工商银行", "农业银行", "邮储银行", "建设银行", "招商银行", "中国银行", "交通银行", "浦发银行", "广发银行", "民生银行", "平安银行", "光大银行", "兴业银行", "中信银行", "上海银行", "华夏银行", "杭州银行", "北京银行", "江苏银行", "宁波银行"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankchoose);
        XXApp.getInstance().addActivity(this);
        // Refreshes Umeng analytics online configuration when the screen opens.
        MobclickAgent.updateOnlineConfig(this);

        mTitle = (TitleView) findViewById(R.id.title);
        mTitle.setTitle("银行卡选择");
        mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                KeyboardUtil.hideSoftInput(BankChooseActivity.this);
                BankChooseActivity.super.onBackPressed();
            }
        });
        initView();
        services();
    }


    /**
     * 业务逻辑
     */
    private void services() {
        // A new list is built from the array each time services runs, and the adapter receives
        // that list.
        banks = new ArrayList<String>();
        for (int i = 0; i < bank.length; i++) {
            banks.add(bank[i]);
        }
        adapter = new BankChooseAdapter(banks, this);
        lv_bankarray.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 初始化组件
     */
    private void initView() {
        lv_bankarray = (ListView) findViewById(R.id.lv_bankarray);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
