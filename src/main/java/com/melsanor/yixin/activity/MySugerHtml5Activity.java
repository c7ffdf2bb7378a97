/*
 * Shows the doctor's points page in a WebView, built from the stored uid and token and loaded once
 * when the activity is created. The page runs with JavaScript enabled. The back key steps back
 * through the web history before it leaves the screen, and a progress bar tracks loading. The
 * page's own title replaces the text in the title bar, and the title's left button closes the
 * screen.
 */
package com.melsanor.yixin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.PreferenceUtils;

/**
 * 我的糖豆
 */
public class MySugerHtml5Activity extends SwipeBackActivity implements TitleView.OnLeftButtonClickListener {

	public Activity mActivity;
	private TitleView mTitle;
	private View mView;
	private WebView web;
	private String url;
	private ProgressBar bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysugar);
		XXApp.getInstance().addActivity(this);
		initViews();// 初始化view
		initEvents();// 初始化监听事件
		initData();// 初始化数据
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		mActivity = this;
		mTitle = (TitleView) findViewById(R.id.title);
		web = (WebView) findViewById(R.id.webView);
		bar = (ProgressBar)findViewById(R.id.myProgressBar);
	}

	/**
	 * 初始化监听事件
	 */
	private void initEvents() {
		mTitle.setLeftButton("", this);
		// Gives the left button the close-style background in place of the default back look.
		mTitle.setLeftButtonBackgroundResource((R.drawable.back_button_colse_bg));
	}

	/**
	 * 初始化数据
	 */
	@SuppressLint("SetJavaScriptEnabled") @SuppressWarnings("static-access")
	private void initData() {
		mTitle.setTitle("我的糖豆");
		web.getSettings().setJavaScriptEnabled(true);
		web.setScrollBarStyle(web.SCROLLBARS_OUTSIDE_OVERLAY);
		web.setHorizontalScrollBarEnabled(false);
		web.setHorizontalScrollbarOverlay(true);
		// Defaults to an empty string when no token is stored, and the URL is built with it either
		// way.
		String token = PreferenceUtils.getPrefString(mActivity, "token", "");
		web.setWebViewClient(new WebViewClient(){

			@Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书无效时不加载
            }
		});
		// Consumes the back key only when the WebView has history to go back to. Otherwise it
		// returns false, so the activity's normal back handling closes the screen.
		web.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {  
		            if (keyCode == KeyEvent.KEYCODE_BACK ) { //表示按返回键  
		                if(web.canGoBack()){   //表示按返回键时的操作  
		                    web.goBack();   //后退  
		                    return true;    //已处理  
		                    }  
		                }  
		            }  
		        return false;  
			}
		});
		
		web.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar is shown only when a load starts at 0 and hidden at 100. Values in
				// between, such as 45, only move the bar, which stays visible if it was shown
				// earlier.
				if(newProgress == 0)
					bar.setVisibility(view.VISIBLE);
				bar.setProgress(newProgress);
				bar.postInvalidate();
				if (newProgress == 100)
					bar.setVisibility(view.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Each page title replaces the fixed title set at the start of initData.
				mTitle.setTitle(title);
			}
			
		});
		// The uid goes in as a path segment and the token as a query parameter, so uid 7 gives
		// ".../html/7/?token=" followed by the stored token.
		url = "https://api.backend.example:8000/api/account/doctor/point_overview/html/" + PreferenceUtils.getPrefInt(mActivity, "uid", 0) + "/?token=" + token;
		web.loadUrl(url);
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
		// The same close action as the service screen: hide the keyboard, then go back.
		case R.id.left_btn:
			KeyboardUtil.hideSoftInput(this);
			super.onBackPressed();
			break;
		default:
			break;
		}
	}
};
