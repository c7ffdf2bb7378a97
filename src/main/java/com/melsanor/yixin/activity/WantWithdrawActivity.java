/*
 * Lets a doctor request a cash withdrawal. On create, send() fetches the account status for the
 * uid stored in preferences. The reply sets the available balance, the bank card line and whether
 * the withdraw button is enabled, and for status -1 or 2 it opens a dialog offering to go to
 * MyAccountActivity. Tapping withdraw checks the typed whole-number amount against the loaded
 * balance and a minimum of 10 before sendData posts the account and amount. A RESULT_OK return
 * from MyAccountActivity closes the dialog and fetches the status again; a successful post sets
 * RESULT_OK and leaves the screen.
 */
package com.melsanor.yixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.selrelio.ui.view.AddCardNoDialog;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.result.StatusResult;

import org.json.JSONException;
import org.json.JSONObject;

public class WantWithdrawActivity extends SwipeBackActivity implements View.OnClickListener{
    private TitleView mTitle;
    private Button btn_withdraw;
    private int uid;
    private TextView money_zong,tv_bank_card_number;
    private EditText et_withdraw_money;
	

	/**
	 * Request code for MyAccountActivity, matched in onActivityResult.
	 */
	private static final int WITHCARD = 0;
	/**
	 * Last amount parsed from the input field; sendData sends this value.
	 */
	int withdraw_money;
	AddCardNoDialog noCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wantwithdraw);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		mTitle=(TitleView) findViewById(R.id.title);
		 mTitle.setTitle("我要提现");
		 mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(WantWithdrawActivity.this);
				WantWithdrawActivity.super.onBackPressed();
				
			}
		});
		initView();
		service();
		
	}
	private void initView() {	
		btn_withdraw=(Button) findViewById(R.id.btn_withdraw);
		money_zong=(TextView) findViewById(R.id.money_zong);
		tv_bank_card_number=(TextView) findViewById(R.id.tv_bank_card_number);
		et_withdraw_money=(EditText) findViewById(R.id.et_withdraw_money);
		btn_withdraw.setOnClickListener(this);
	}
	private void service() {
		// uid defaults to 0 when none is stored; it is appended to both request URLs.
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		// Created once and reused by every status reply, including fetches after returning from
		// the account screen.
		noCard= new AddCardNoDialog(this, R.style.dialog);
		
		send();
			
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();		
		}
	
 public void send() {			
        BaseActivity.showDialog2(this, "正在验证...");
		NetUtil.get2(this, "https://api.doctorapp.example:8293/api/doctor/withdrawcash/apply/"+uid+"/", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				BaseActivity.dissMissDialog2(mActivity);
				T.show(WantWithdrawActivity.this, "加载失败！", 1000);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseActivity.dissMissDialog2(WantWithdrawActivity.this);
				Gson gson = new Gson();
				// statueResult stays null until this first reply arrives, and the withdraw click
				// checks for that before comparing amounts.
				statueResult = gson.fromJson(responseInfo.result.toString(), StatusResult.class);	
				status = statueResult.getStatus();	
				int money_z=statueResult.getMoney();
				// Status -1 and 2 both disable withdrawing and open the dialog, 2 with its own
				// text. Status 0 only disables the button. Status 1 enables it and shows the bank
				// name with the account's last four characters, e.g. "ABCD5678" gives "5678".
				if(status==-1){			
					money_zong.setText("最高提现金额(现有"+String.valueOf(money_z)+"元)");		
						tv_bank_card_number.setText(statueResult.getWords());
						noCard.show();
						noCard.btn_cancel.setOnClickListener(WantWithdrawActivity.this);
						noCard.btn_go2.setOnClickListener(WantWithdrawActivity.this);
					btn_withdraw.setBackgroundResource(R.drawable.btn_jinzhi_bg);
					btn_withdraw.setEnabled(false);
				}
				if(status==2){			
					money_zong.setText("最高提现金额(现有"+String.valueOf(money_z)+"元)");
					tv_bank_card_number.setText(statueResult.getWords());
					noCard.show();
					noCard.tv_content.setText("您的账户异常，没有通过认证，为保障您的财产安全，请重新删除并添加您的账户，小护士会尽快为您认证。");
					noCard.btn_cancel.setOnClickListener(WantWithdrawActivity.this);
					noCard.btn_go2.setOnClickListener(WantWithdrawActivity.this);
					btn_withdraw.setBackgroundResource(R.drawable.btn_jinzhi_bg);
					btn_withdraw.setEnabled(false);
				}
				if(status==0){				
					money_zong.setText("最高提现金额(现有"+String.valueOf(money_z)+"元)");
					tv_bank_card_number.setText(statueResult.getWords());
					btn_withdraw.setBackgroundResource(R.drawable.btn_jinzhi_bg);
					btn_withdraw.setEnabled(false);
				}
				if(status==1){
					money_zong.setText("最高提现金额(现有"+String.valueOf(money_z)+"元)");
					String m = statueResult.getAccount();					
					tv_bank_card_number.setText(statueResult.getBank_name()+" (尾号"+m.substring(m.length()-4, m.length())+")");
					btn_withdraw.setBackgroundResource(R.drawable.login_button_bg);
					btn_withdraw.setEnabled(true);
				}
				Util.print(statueResult.toString());
			}
		});
 }
	StatusResult statueResult;
	private int status;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_withdraw:
			try {
				// A blank or non-numeric entry throws here, and the click is ignored with no
				// message.
				withdraw_money=Integer.parseInt(et_withdraw_money.getText().toString());
			} catch (Exception e) {
				break;
			}
			if(withdraw_money==0){
				T.show(mActivity, "提现金额不能为0！", 1000);
			}else{
				// the account status has not been loaded yet
				if(statueResult==null){
					break;
				}
				// Example with a balance of 50: 60 fails here, 5 passes here but fails the minimum
				// of 10 below, and 20 is sent. With a balance below 10 every amount fails here, so
				// the minimum message never shows.
				if(withdraw_money>statueResult.getMoney()||statueResult.getMoney()<10){
					T.show(mActivity, "余额不足", 1000);
				}else {					
					if(withdraw_money<10){
						T.show(mActivity, "提现金额不能低于10元！", 1000);
					}else {
						sendData();
					}					
				}
			}
			break;
			case R.id.btn_cancel2:
				noCard.dismiss();
				break;
			case R.id.btn_go2:
				Intent i = new Intent(this,MyAccountActivity.class);
				// The result comes back to onActivityResult under WITHCARD.
				startActivityForResult(i, WITHCARD);
				break;
		default:
			break;
		}
	}
	private void sendData() {
        JSONObject jsonObject=new JSONObject();	
		try {
			// The account string from the status reply is sent as card_id; a JSONException is only
			// logged, so the post still goes out with whatever fields were put.
			jsonObject.put("card_id", statueResult.getAccount());
			jsonObject.put("money", withdraw_money);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        Util.print("上传提现json----------------->"+jsonObject.toString());
        Util.print("上传jsonurl----------------->https://api.doctorapp.example:8293/api/doctor/withdrawcash/"+uid+"/");
     NetUtil.post(this, "https://api.doctorapp.example:8293/api/doctor/withdrawcash/"+uid+"/", jsonObject, new RequestCallBack<String>() {				
		@Override
		public void onFailure(HttpException exception, String msg) {
			            T.show(mActivity, "上传失败", 1000);
						Util.print("----失败---->" + msg.toString()+"----"+exception.getExceptionCode());
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {					
						T.show(mActivity, "提现成功", 1000);
						// On success the caller gets RESULT_OK with an empty intent, and the
						// screen closes through the superclass back handling after the keyboard is
						// hidden.
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);						
			            Util.print("提现上传成功1111---->" + responseInfo.result);
			            KeyboardUtil.hideSoftInput(WantWithdrawActivity.this);
						WantWithdrawActivity.super.onBackPressed();						
					}
				});		
}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		Util.print("my----onActivityResult---"+requestCode);
		// Only a RESULT_OK return from the account screen fetches the status again, so a newly
		// added card can enable withdrawing.
		if(requestCode ==WITHCARD&& resultCode == RESULT_OK){
			KeyboardUtil.hideSoftInput(this);
			noCard.dismiss();
			send();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
