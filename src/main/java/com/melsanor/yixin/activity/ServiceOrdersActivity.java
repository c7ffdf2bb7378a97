/*
 * Shows the service-order web page inside a WebView with a progress bar. onCreate runs initViews
 * first because it sets mActivity and the view fields that initEvents and initData then use.
 * initData enables JavaScript and sets the two web clients, then loads a page URL built from the
 * stored "token" preference and type=0. The shared requestCallBack field serves get2 and send2; it
 * dismisses a dialog and prints the result or the error message. The title's left button uses a
 * close-style background and leads back through onClick.
 */
package com.melsanor.yixin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;

import org.json.JSONObject;

public class ServiceOrdersActivity extends SwipeBackActivity implements
		TitleView.OnLeftButtonClickListener, TitleView.OnRightButtonClickListener, View.OnClickListener {

	private View mView;
	private TitleView mTitle;
	public Activity mActivity;

	private ProgressBar bar;
	private WebView web;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serviceorders);
		XXApp.getInstance().addActivity(this);
		initViews();
		initEvents();
		initData();
		service();
	}

	private void initEvents() {
		mTitle.setLeftButton("", this);
		mTitle.setLeftButtonBackgroundResource(R.drawable.back_button_colse_bg);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		mTitle.setTitle("服务订单");

		web.getSettings().setJavaScriptEnabled(true);
		web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// 取消滚动条
		web.setHorizontalScrollBarEnabled(false);// 水平不显示
		web.setHorizontalScrollbarOverlay(true);
		// If no token was saved, the empty default yields a URL ending in "token=&type=0".
		String token = PreferenceUtils.getPrefString(mActivity,
				"token", "");
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling the handler stops loading whenever the page's certificate is
				// rejected, instead of going on.
				handler.cancel();
			}
		});

		
		web.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				super.onProgressChanged(view, newProgress);
				// The bar is shown again at 0 so a reload restarts it. At 100 it is hidden, which
				// covers each finished load.
				if (newProgress == 0) {
					bar.setVisibility(View.VISIBLE);
				}
				bar.setProgress(newProgress);// Set the progress
				bar.postInvalidate();
				if (newProgress == 100) {
					bar.setVisibility(View.GONE);
				}
			}
		});

		// With token "abc" this gives ".../html/static/card/serverOrder.html?token=abc&type=0".
		String urlString = "https://api.service.example:8000/"
				+ "html/static/card/serverOrder.html?token=" + token
				+ "&type=0";
		web.loadUrl(urlString);

	}

	private void initViews() {
		mActivity = this;
		mTitle = (TitleView) findViewById(R.id.title);
		web = (WebView) findViewById(R.id.webView);
		bar = (ProgressBar) findViewById(R.id.myProgressBar);
	}

	private void service() {

	}

	/**
	 * One callback instance is shared by get2 and send2, so both handle replies the same way.
	 */
	RequestCallBack requestCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			BaseActivity.dissMissDialog2(mActivity);
			Util.print("测试接口--get返回结果----------------------------" + responseInfo.result);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			BaseActivity.dissMissDialog2(mActivity);
			Util.print("测试接口--get返回结果----------onFailure------------------"
					+ msg);
		}

	};

	/**
	 * This method serves both View.OnClickListener and TitleView's left-button listener, since
	 * both use onClick(View). Only the left_btn id leads back; other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			KeyboardUtil.hideSoftInput(this);
			super.onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Fetches url with the shared requestCallBack, which only logs the reply.
	 */
	public void get2(String url) {

		NetUtil.get2(mActivity, url, requestCallBack);
	}

	/**
	 * Posts jsonObject to url with the same shared callback as get2.
	 */
	public void send2(String url, JSONObject jsonObject) {

		NetUtil.post(mActivity, url, jsonObject, requestCallBack);
	}

}
