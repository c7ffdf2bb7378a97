/*
 * Collects a bank card number and bank name from two child screens, then uploads them for the
 * current user. Tapping the card-number row opens AddBankCardNumberActivity with request code
 * BANKS. Tapping the bank row opens BankChooseActivity with request code BANKSCHOOSE.
 * onActivityResult copies the returned values into the two labels, and the title's confirm button
 * reads those labels back, so the labels are the only place the chosen card is held. On a
 * successful POST the screen returns RESULT_OK to its caller and closes. It also offers a caution
 * dialog and a confirm-then-call dialog for the support line.
 */
package com.melsanor.yixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.eoe.tampletfragment.view.TitleView.OnLeftButtonClickListener;
import com.eoe.tampletfragment.view.TitleView.OnRightButtonClickListener;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.ui.view.CautionDialog;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCardActivity extends SwipeBackActivity implements
		View.OnClickListener {
	/**
	 * Created only when btn_alert is clicked; the btn_know case dismisses this same instance, so
	 * it must have been shown first.
	 */
	CautionDialog dialog;
	private TitleView mTitle;
	private ImageButton btn_alert;
	private Button kefu;
	private TextView tv_cardholder_name;
	private TextView tv_bankcardnumber;

	/**
	 * Cardholder name and user id, both read from preferences in onCreate; uid becomes the last
	 * path segment of the upload URL, name is only displayed.
	 */
	String name;
	int uid;
	private RelativeLayout Rl_depositbank;
	private TextView tv_bank_name;
	private RelativeLayout rl_cardnumber;
	/**
	 * Right title button size, chosen from device width in onCreate; widths not listed there leave
	 * both at their default 0.
	 */
	int mW;
	int mH;
	/**
	 * onActivityResult compares against the literals 1 and 0 rather than these constants, so
	 * changing either value breaks the match.
	 */
	private static final int BANKSCHOOSE = 1;
	private static final int BANKS = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addbankcard);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(AddBankCardActivity.this);
		mTitle = (TitleView) findViewById(R.id.title);

		mTitle.setTitle("添加银行卡");
		mTitle.setLeftButton("", new OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(AddBankCardActivity.this);
				AddBankCardActivity.super.onBackPressed();

			}
		});
		Button rigthBtn = mTitle.getRightButton();
		rigthBtn.getLayoutParams();
		// Example: a 720-wide device gets height 70; 480 or 540 gets 50; anything over 800 gets
		// 100; all cases use wrap-content width.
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
		// Must run before services() and before any click, because it binds the TextViews that
		// services() and the confirm handler read.
		initView();
		name = PreferenceUtils.getPrefString(mActivity, "name", "");
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		mTitle.setRightButtonBg(this, Color.TRANSPARENT, mH, mW);
		mTitle.setRightButton("确定", new OnRightButtonClickListener() {

			@Override
			public void onClick(View button) {
				JSONObject j = new JSONObject();
				String number = (String) tv_bankcardnumber.getText();
				String bankname = (String) tv_bank_name.getText();
				Util.print(number);
				try {
					// Card number is checked before bank name, and each failed check only shows a
					// toast, so no request is sent unless both labels hold text.
					if (number != null && !number.equals("")) {
						j.put("card_no", tv_bankcardnumber.getText());

						if (bankname != null && !bankname.equals("")) {
							j.put("bank_name", tv_bank_name.getText());

							// The progress dialog shown here is dismissed in both the failure and
							// success callbacks.
							showDialog2(AddBankCardActivity.this, "正在上传...");
							// The uid is appended to the path; if none was stored, the preference
							// default 0 is used.
							NetUtil.post(AddBankCardActivity.this,
									"https://api.clinic-app.example:8293/api/account/bank_account/" + uid
									+ "/", j, new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException error,
										String msg) {
									T.show(mActivity, "上传失败", 1000);
									dissMissDialog2(AddBankCardActivity.this);
									Util.print("----失败---->" + msg.toString()
											+ "----" + error.getExceptionCode());
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									dissMissDialog2(AddBankCardActivity.this);
									Util.print("上传成功---->"
											+ responseInfo.result);
									// The result intent carries no extras; RESULT_OK alone tells
									// the caller that the card was saved.
									Intent intent = new Intent();
									setResult(RESULT_OK, intent);
									KeyboardUtil.hideSoftInput(AddBankCardActivity.this);
									AddBankCardActivity.super.onBackPressed();
								}
							});
						} else {
							T.show(AddBankCardActivity.this, "请选择开户银行", 1000);

						}
					} else {
						T.show(AddBankCardActivity.this, "卡号不能为空", 1000);
					}

					// Runs on every confirm tap, printing whatever fields were set before
					// validation stopped, possibly an empty object.
					Util.print(j.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		services();
	}

	/**
	 * Shows the name read from preferences; it needs initView to have bound tv_cardholder_name.
	 */
	private void services() {
		tv_cardholder_name.setText(name);
	}

	/**
	 * Binds the views and routes all four clickable views to this activity's onClick switch.
	 */
	private void initView() {
		tv_cardholder_name = (TextView) findViewById(R.id.tv_cardholder_name);
		tv_bankcardnumber = (TextView) findViewById(R.id.tv_bankcardnumber);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		rl_cardnumber = (RelativeLayout) findViewById(R.id.rl_cardnumber);
		Rl_depositbank = (RelativeLayout) findViewById(R.id.Rl_depositbank);
		kefu = (Button) findViewById(R.id.btn_contact);
		btn_alert = (ImageButton) findViewById(R.id.btn_alert);
		kefu.setOnClickListener(this);
		btn_alert.setOnClickListener(this);
		rl_cardnumber.setOnClickListener(this);
		Rl_depositbank.setOnClickListener(this);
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
		Intent intent;
		switch (v.getId()) {

		case R.id.btn_alert:
			dialog = new CautionDialog(this, R.style.dialog);
			dialog.show();
			// Pointing the dialog's button at this activity sends its clicks to the btn_know case
			// below.
			dialog.btn_know.setOnClickListener(this);
			break;
		case R.id.rl_cardnumber:
			intent = new Intent(this, AddBankCardNumberActivity.class);
			// The number screen returns both the number and, when recognised, the bank name,
			// handled as request 0 in onActivityResult.
			startActivityForResult(intent, BANKS);
			break;
		case R.id.Rl_depositbank:
			intent = new Intent(this, BankChooseActivity.class);
			startActivityForResult(intent, BANKSCHOOSE);
			break;
		case R.id.btn_contact:

			// Asks for confirmation first, because the positive button places the call directly.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("提示").setMessage("确定拨打客服电话？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_CALL dials without showing the dialer, which on Android
							// requires the CALL_PHONE permission.
							Intent intent = new Intent("android.intent.action.CALL",
									Uri.parse("tel:4000000000"));
							startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 什么也不做，取消该次操作即可
							dialog.dismiss();
						}
					});
			alert.create().show();
			break;
		case R.id.btn_know:
			dialog.dismiss();
			break;

		}

	}

	public void sendData(JSONObject jsonObjectAll) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Util.print("-------------------" + requestCode);
		// Hides the keyboard on every return, including cancelled ones, before the result is
		// checked.
		KeyboardUtil.hideSoftInput(AddBankCardActivity.this);
		// Number screen result: code 0 there sends both "bank" and "bankcardnumber", while codes 4
		// and 5 send only the number, so bankName is null and the bank label is set from that
		// null.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String bankCardNumber = bundle.getString("bankcardnumber");
			String bankName = bundle.getString("bank");

			tv_bank_name.setText(bankName);
			tv_bankcardnumber.setText(bankCardNumber);

		}
		// Bank chooser result uses a different key, "bankName", and replaces any bank name filled
		// in by the number screen.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String bankName = data.getExtras().getString("bankName");
			Util.print("-------------------" + bankName);
			tv_bank_name.setText(bankName);

		}

	}

}
