/*
 * Shows a user's points count, withdrawable amount and two monthly user counts fetched from the
 * server for the stored uid. onCreate binds the views, reads uid and calls services, whose send
 * fills the four text views from the parsed DoctorForPointsResult. The buttons open the account
 * and withdrawal-detail screens, and the withdraw screen for a result. A row opens an HTML dialog.
 * When the withdraw screen returns RESULT_OK, onActivityResult fetches the same endpoint again and
 * refreshes the four views.
 */
package com.melsanor.yixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.ui.view.HtmlGroupDialog;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.result.DoctorForPointsResult;

public class MyJellyBeansActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private TitleView mTitle;
	private int uid;
	/**
	 * Replaced by each parsed response; services sets an empty instance first so the field is
	 * never null before a reply arrives.
	 */
	private DoctorForPointsResult pointsResult;

	private TextView tv_bean_number;// 糖豆个数
	private TextView tv_convertible_money;// 可提现金额
	private TextView tv_login_number_month;// 本月登陆人数
	private TextView tv_active_number_month;// 本月激活人数

	private LinearLayout line1;
	private Button btn_myaccount;// 我的账户
	private Button btn_withdrawal_sub;// 提现明细
	private Button btn_want_withdraw;// 我要提现

	public static final int REQUSET = 1;// 请求
	/**
	 * Request code for the withdraw screen, matched as the literal 2 in onActivityResult.
	 */
	public static final int WITHDRAWAL = 2;// 提现

	HtmlGroupDialog dialogHtml;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myjellybeans);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);

		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("我的糖豆");

		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				// Hides the keyboard before leaving so it does not stay open over the previous
				// screen.
				KeyboardUtil.hideSoftInput(MyJellyBeansActivity.this);
				MyJellyBeansActivity.super.onBackPressed();
			}
		});

		initView();
		// uid must be read before services, since it forms part of the request path; the default
		// of 0 requests ".../points/0/".
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);

		services();
	}

	/**
	 * 获取网络数据
	 */
	private void services() {
		pointsResult = new DoctorForPointsResult();
		// 获取数据
		send("https://api.service.example:8293/api/account/doctor/points/" + uid + "/");
	}

	private void initView() {
		btn_myaccount = (Button) findViewById(R.id.btn_my_account);
		btn_withdrawal_sub = (Button) findViewById(R.id.btn_withdrawal_sub);
		btn_want_withdraw = (Button) findViewById(R.id.btn_want_withdraw);
		tv_bean_number = (TextView) findViewById(R.id.tv_bean_number);
		tv_convertible_money = (TextView) findViewById(R.id.tv_convertible_money);
		tv_login_number_month = (TextView) findViewById(R.id.tv_login_number_month);
		tv_active_number_month = (TextView) findViewById(R.id.tv_active_number_month);
		line1 = (LinearLayout) findViewById(R.id.line1);// 用来触发dialog 的HTML

		// 监听
		line1.setOnClickListener(this);
		btn_withdrawal_sub.setOnClickListener(this);
		btn_myaccount.setOnClickListener(this);
		btn_want_withdraw.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line1:
			// 我的糖豆的H5--弹出dialog 什么是糖豆--rule html
			dialogHtml = new HtmlGroupDialog(MyJellyBeansActivity.this,
					R.style.dialog_web);
			// Touching outside does not close the dialog, so it stays until its button is pressed.
			dialogHtml.setCanceledOnTouchOutside(false);
			dialogHtml.show();

			// 响应dialog 取消按钮
			dialogHtml.btn.setOnClickListener(this);
			break;
			case R.id.btn_my_account:// 跳*******我的账户*********
				Intent i = new Intent(this, MyAccountActivity.class);
				startActivity(i);
				break;
	
			case R.id.btn_withdrawal_sub:// 提现明细
				Intent i3 = new Intent(this, WithdrawalSubsidiaryActivity.class);
				startActivity(i3);
				break;
	
			case R.id.btn_want_withdraw:// 我的提现
				Intent i2 = new Intent(this, WantWithdrawActivity.class);
				// Started for a result so a successful withdrawal triggers a refetch in
				// onActivityResult.
				startActivityForResult(i2, WITHDRAWAL);// 提现
				break;
	
			case R.id.btn_know_web:
				dialogHtml.dismiss();// dialog dismiss
				break;
		}
	}

	public void send(String url) {
		NetUtil.get2(this, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissMissDialog2(MyJellyBeansActivity.this);// 关闭加载框
				T.show(MyJellyBeansActivity.this, "加载失败！", 1000);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dissMissDialog2(MyJellyBeansActivity.this);// 关闭加载框
				Gson gson = new Gson();
				// One parse feeds all four views; a points value of 12 is shown as "12个", and the
				// amount is wrapped in the "可提现金额：…元" text.
				pointsResult = gson.fromJson(arg0.result.toString(),
						DoctorForPointsResult.class);

				// 糖豆个数
				tv_bean_number
						.setText(pointsResult.getPoints() + "个");
				// 可提现金额
				tv_convertible_money.setText("可提现金额："
						+ pointsResult.getMoney() + "元");
				// 本月登陆人数
				tv_login_number_month.setText(pointsResult.getNew_user_num()
						+ "人");
				// 本月激活人数
				tv_active_number_month.setText(pointsResult.getActive_user_num()
						+ "人");
			}
		});
	}

	/**
	 * 刷新数据
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Util.print("my----onActivityResult---");
		Util.print("requestCode:-----" + requestCode + "resultCode-----"
				+ resultCode);

		// Request code 1 does nothing. For code 2, data is refetched only on RESULT_OK, so a
		// canceled withdraw screen leaves the shown values as they were.
		switch (requestCode) {
		case 1:
			break;

		case 2:// 我要提现--提现

			if (resultCode == this.RESULT_OK) {// 提现后重新获取数据
				KeyboardUtil.hideSoftInput(MyJellyBeansActivity.this);
				// Calls the same endpoint as send and updates the same four views, but without
				// closing a loading dialog.
				NetUtil.get2(this,
						"https://api.service.example:8293/api/account/doctor/points/"
								+ uid + "/", new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								T.show(MyJellyBeansActivity.this, "加载失败！",
										1000);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								Gson gson = new Gson();
								pointsResult = gson.fromJson(arg0.result
										.toString(), DoctorForPointsResult.class);
								Util.print(pointsResult.toString());

								// 糖豆个数
								tv_bean_number.setText(pointsResult.getPoints()
										+ "个");
								// 可提现金额
								tv_convertible_money
										.setText("可提现金额："
												+ pointsResult.getMoney()
												+ "元");
								// 本月登陆人数
								tv_login_number_month.setText(pointsResult
										.getNew_user_num()
										+ "人");
								Util.print("222222222222222222");
								// 本月激活人数
								tv_active_number_month
										.setText(pointsResult
												.getActive_user_num()
												+ "人");
							}
						});
			}
			break;

		}
		// The superclass is called after local handling for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}


}
