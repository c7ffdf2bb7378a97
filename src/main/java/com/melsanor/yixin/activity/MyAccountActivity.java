/*
 * Shows the user's bank card. onCreate binds the views and the add button, then service reads the
 * uid and sends a GET for the bank-account endpoint through NetUtil.get2. On success the reply is
 * parsed into BankInfoResult: a non-null data item is appended to bankDatas and shown through a
 * new MyAccountAdapter, otherwise the empty view is shown. On failure the dialog is closed and the
 * ret_status code in the error text picks a message. When the add-card screen returns RESULT_OK
 * the list is cleared and reloaded, and leaving by back reports RESULT_OK to the caller.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.adapter.MyAccountAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.result.BankData;
import com.melsanor.yixin.model.result.BankInfoResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的银行卡
 */
public class MyAccountActivity extends SwipeBackActivity implements View.OnClickListener, TitleView.OnLeftButtonClickListener{
	/**
	 * UI
	 */
	private Button btn_add_bank;
	private ListView lv_myaccount;
	private LinearLayout ll_empty_view;
	private TitleView mTitle;
	
	/**
	 * 其它
	 */
	private List<BankData> bankDatas;
	/**
	 * Activity
	 */
	private Activity mActivity;
	/**
	 * adapter
	 */
	private MyAccountAdapter myAccountAdapter;
	private int uid;
	/**
	 * Request code for AddBankCardActivity; onActivityResult reloads only for this code.
	 */
	public static final int REQUSET = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount);
		XXApp.getInstance().addActivity(this);  
		// Order matters: service sets the title and shows the dialog, so the views must already be
		// bound.
		initViews();
		initEvents();	
		service();
	}

	/**
	 * 加载数据
	 */
	private void service() {
		mActivity = this;
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		Util.print("uid------------->"+uid);
		bankDatas = new ArrayList<BankData>();
		mTitle.setTitle("我的银行卡");
		BaseActivity.showDialog2(mActivity, "加载中...");
       send("https://api.server.example:8293/api/account/bank_account/"+uid+"/");
		
	}

	/**
	 * 为控件绑定事件
	 */
	private void initEvents() {
		btn_add_bank.setOnClickListener(this);
		
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		btn_add_bank = (Button) findViewById(R.id.btn_add_bank);
		lv_myaccount = (ListView) findViewById(R.id.lv_myaccount);
		ll_empty_view = (LinearLayout) findViewById(R.id.ll_empty_view);
		mTitle = (TitleView) findViewById(R.id.title);
		// This activity is the left-button listener; its onClick handles R.id.left_btn.
		mTitle.setLeftButton("",this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_bank:
			// 进入添加新银行卡
			Intent intent = new Intent(mActivity, AddBankCardActivity.class);
			startActivityForResult(intent, REQUSET);
			break;
			case R.id.left_btn:
				KeyboardUtil.hideSoftInput(this);
				// Calls the base onBackPressed directly, so the RESULT_OK set by this class's
				// onBackPressed is skipped on this path.
				super.onBackPressed();
				break;
		}
		
	}
	/**
	 * 获取数据
	 */
	public void send(String url) {

		NetUtil.get2(mActivity, url, new RequestCallBack<String>() {
			// 成功后回调的方法
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				// The dialog is dismissed before parsing, so a reply without data still closes it.
				BaseActivity.dissMissDialog2(mActivity);
				
				Util.print("银行卡--onSuccess--" + responseInfo.result.toString());
				Gson gson = new Gson();

				BankInfoResult bankInfoResult = gson.fromJson(
						responseInfo.result.toString(), BankInfoResult.class);

				// A null data item means no card is on record, so the list is hidden and the empty
				// view shown.
				if (bankInfoResult.getData() != null) {

					setData(bankInfoResult);
				
				} else {
					lv_myaccount.setVisibility(View.GONE);
					ll_empty_view.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseActivity.dissMissDialog2(mActivity);
				toastErr(msg);
				Util.print("银行卡--onFailure--" + error.getMessage()
						+ "--code--" + error.getExceptionCode() + "--arg1--"
						+ msg);
			}
		});
	}
	/**
	 * 设置数据
	 *
	 * @param pBankInfoResult
	 */
	private void setData(BankInfoResult pBankInfoResult) {
		lv_myaccount.setVisibility(View.VISIBLE);
		ll_empty_view.setVisibility(View.GONE);
		// Appends the single card from the reply; the adapter is rebuilt on every load and
		// receives the uid.
		bankDatas.add(pBankInfoResult.getData());
		myAccountAdapter = new MyAccountAdapter(bankDatas, mActivity ,uid);
		lv_myaccount.setAdapter(myAccountAdapter);
	}
	/**
	 * 最后一条记录删除后处理
	 */
	public void refreshView() {
		
		// Switches to the empty view only when the list exists and has no entries; a non-empty
		// list is left as it is.
		if(bankDatas!=null&&bankDatas.isEmpty()){
			lv_myaccount.setVisibility(View.GONE);
			ll_empty_view.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * 错误吐司
	 */
	private void toastErr(String pErrStr) {
		if (pErrStr != null) {
			try {
				// Expects error text like {"ret_status": {...,"code":n}}; getString returns the
				// nested object as text, which is parsed again for the code.
				String ret_statusStr = new JSONObject(pErrStr)
						.getString("ret_status");
				int code = new JSONObject(ret_statusStr).getInt("code");

				// -2, -1, 1 and 2 each get their own message; any other code shows nothing.
				switch (code) {
				case -2:
					T.show(mActivity,
							"参数错误", 1000);
					break;
				case -1:
					T.show(mActivity,
							"检索错误", 1000);
					break;
				case 1:
					T.show(mActivity,
							"没有权限",1000);
					break;
				case 2:
					T.show(mActivity,
							"没有账号",1000);
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				// Error text that is not in the expected JSON form gets the generic failure
				// message.
				T.show(mActivity,
						"请求失败", 1000);
				e.printStackTrace();
			}
		} else {
			T.show(mActivity, "请求失败", 1000);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Util.print("my----onActivityResult---");
		if (requestCode == REQUSET && resultCode == RESULT_OK) {
			KeyboardUtil.hideSoftInput(this);
			// Clears the old entry before the new request so the reloaded card replaces it instead
			// of being added twice.
			bankDatas.clear();
			BaseActivity.showDialog2(mActivity, "加载中...");
	       send("https://api.server.example:8293/api/account/bank_account/"+uid+"/");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back-key event is handled; it sets the result, then onBackPressed sets it
		// again and closes the screen. Other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			MyAccountActivity.this.setResult(RESULT_OK, intent);
			KeyboardUtil.hideSoftInput(this);
			System.out.println("---------------onKeyDown---------------");
			onBackPressed();
			result = true;
			
		}
		return result;
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// An empty intent with RESULT_OK tells the caller the screen was closed, whatever changed.
		MyAccountActivity.this.setResult(RESULT_OK, intent);
		KeyboardUtil.hideSoftInput(this);
		super.onBackPressed();
		System.out.println("---------------onBackPressed---------------");
	}
	
}
