/*
 * Lets the user type a bank card number and checks it against the server before handing it back.
 * On confirm, empty input or a length outside 16 to 27 characters is rejected with a toast.
 * Otherwise the number is sent in a GET to the validator endpoint, and the JSON reply is parsed
 * into a BankCardDetailResult. Status code 0 returns RESULT_OK with the number and the bank name;
 * codes 4 and 5 return the number alone. Any other code only dismisses the progress dialog and
 * leaves the screen open.
 */
package com.melsanor.yixin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.eoe.tampletfragment.view.TitleView.OnLeftButtonClickListener;
import com.eoe.tampletfragment.view.TitleView.OnRightButtonClickListener;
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
import com.melsanor.yixin.model.result.BankCardDetailResult;

public class AddBankCardNumberActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private TitleView mTitle;
	private Button btn_del_number;
	private EditText et_cardnumber;
	/**
	 * Read again inside the network callback, so the extras carry the value from the most recent
	 * confirm tap.
	 */
	String inputContent;
	BankCardDetailResult result;
	int uid;
	int mW;
	int mH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addbankcardnumber);
		XXApp.getInstance().addActivity(this);
		initView();
		initData();
	}

	/**
	 * Loads the user id from preferences; it runs after initView.
	 */
	private void initData() {
		uid = PreferenceUtils.getPrefInt(AddBankCardNumberActivity.this,
				"uid", 0);
	}

	private void initView() {
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("输入卡号");
		mTitle.setLeftButton("", new OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(AddBankCardNumberActivity.this);
				AddBankCardNumberActivity.super.onBackPressed();

			}
		});
		Button rigthBtn = mTitle.getRightButton();
		rigthBtn.getLayoutParams();
		// Same width-to-height table as the other screens; unlisted widths keep mH and mW at 0.
		if (T.getDeviceWidth(mActivity) == 720) {
			mH = 70;
			mW = LayoutParams.WRAP_CONTENT;
		} else if (T.getDeviceWidth(mActivity) == 480) {
			mH = 50;
			mW = LayoutParams.WRAP_CONTENT;
		} else if (T.getDeviceWidth(mActivity) == 540) {
			mH = 50;
			mW = LayoutParams.WRAP_CONTENT;
		} else if (T.getDeviceWidth(mActivity) > 800) {
			mH = 100;
			mW = LayoutParams.WRAP_CONTENT;
		}
		mTitle.setRightButtonBg(this, Color.TRANSPARENT, mH, mW);
		mTitle.setRightButton("确定", new OnRightButtonClickListener() {

			@Override
			public void onClick(View button) {
				inputContent = et_cardnumber.getText().toString();
				Util.print("卡号" + inputContent);
				// The length check is done in this else branch, so empty text gets its own
				// message.
				if (inputContent == null || inputContent.equals("")) {
					T.show(AddBankCardNumberActivity.this, "您还没有输入卡号！", 1000);

				} else {
					// Counts characters, not digits: a 19-digit number passes, while 15 characters
					// fails and 28 fails; spaces would also count.
					if (inputContent.length() > 15
							&& inputContent.length() < 28) {
						showDialog2(mActivity, "正在获取...");
						// Uri.encode keeps characters such as spaces or '&' from breaking the
						// query string.
						NetUtil.get2(AddBankCardNumberActivity.this,
								"https://api.clinic-app.example:8293/api/account/bank_account/validator/?card_no="
								+ Uri.encode(inputContent),
								new RequestCallBack<String>() {
									@Override
									public void onFailure(HttpException error, String msg) {
										dissMissDialog2(mActivity);
										T.show(mActivity, "加载失败！", 1000);
									}

									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										dissMissDialog2(mActivity);
										Gson gson = new Gson();
										// If the reply does not match BankCardDetailResult, Gson
										// throws here, after the dialog has already been
										// dismissed.
										result = gson.fromJson(
												responseInfo.result.toString(),
												BankCardDetailResult.class);
										int code = result.getRet_status()
												.getCode();
										// Success case: the caller reads "bank" and
										// "bankcardnumber" from this intent.
										if (code == 0) {
											Intent intent = new Intent();
											String passString = result
													.getData().getBank_name();
											Util.print("返回数据-------------"
													+ passString);
											intent.putExtra("bank",
													passString);
											intent.putExtra("bankcardnumber",
													inputContent);
											setResult(RESULT_OK,
													intent);
											KeyboardUtil
													.hideSoftInput(AddBankCardNumberActivity.this);
											AddBankCardNumberActivity.super
													.onBackPressed();
										}
										// Codes 4 and 5 still accept the number but send no bank
										// name, leaving the bank for the user to pick.
										if (code == 5 || code == 4) {
											Intent intent = new Intent();
											intent.putExtra("bankcardnumber",
													inputContent);
											setResult(RESULT_OK,
													intent);
											KeyboardUtil
													.hideSoftInput(AddBankCardNumberActivity.this);
											AddBankCardNumberActivity.super
													.onBackPressed();
										}
									}
								});

					} else {
						T.show(AddBankCardNumberActivity.this, "银行卡格式不正确!",
								1000);
					}

				}
			}
		});
		// The confirm listener reads et_cardnumber only when tapped, which happens after this
		// assignment.
		et_cardnumber = (EditText) findViewById(R.id.et_cardnumber);
		btn_del_number = (Button) findViewById(R.id.btn_del_number);
		btn_del_number.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Clears the input so the user can retype the number.
		case R.id.btn_del_number:
			et_cardnumber.setText("");
			break;
		}
	}

	public void send(String url) {

	}
}
