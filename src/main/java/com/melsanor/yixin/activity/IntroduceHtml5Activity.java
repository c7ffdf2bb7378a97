/*
 * Shows one of two fixed introduction pages in a WebView, chosen by the intent's "flag" extra. A
 * value of 1 selects one page and title; any other value, including the default of 0 when the
 * extra is missing, selects the other. JavaScript is enabled, a progress bar tracks loading, and
 * the title bar's left button hides the keyboard and goes back. onCreate runs initViews,
 * initEvents and initData in that order because the later steps use the views found first.
 */
package com.melsanor.yixin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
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


public class IntroduceHtml5Activity extends SwipeBackActivity implements TitleView.OnLeftButtonClickListener {
	private TitleView mTitle;

	public Activity mActivity;
	private View mView;
	private ProgressBar bar;
	private WebView web;

	private String url;
	private int flag;

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce_html5);
		XXApp.getInstance().addActivity(this);

		initViews();
		initEvents();
		initData();
	}

	private void initViews() {
		mActivity = this;
		mTitle = (TitleView) findViewById(R.id.title);
		web = (WebView) findViewById(R.id.webView);
		bar = (ProgressBar) findViewById(R.id.myProgressBar);
	}

	private void initEvents() {

		// The activity itself is the left button's listener, so taps arrive in onClick below.
		mTitle.setLeftButton("", this);
		mTitle.setLeftButtonBackgroundResource(R.drawable.back_button_colse_bg);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		flag = getIntent().getIntExtra("flag", 0);
		web.getSettings().setJavaScriptEnabled(true);
		web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		web.setHorizontalScrollBarEnabled(false);
		web.setHorizontalScrollbarOverlay(true);

		PreferenceUtils.getPrefString(mActivity, "token", "");

		web.setWebViewClient(new WebViewClient() {

			// Refuse pages whose certificate fails validation
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

				handler.cancel();

			}

		});
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar is shown at 0 and hidden at 100, and values in between only move it.
				// Example: 0 shows it, 45 updates it, and 100 hides it.
				if (newProgress == 0) {
					bar.setVisibility(View.VISIBLE);
				}
				bar.setProgress(newProgress);
				bar.postInvalidate();
				if (newProgress == 100) {
					bar.setVisibility(View.GONE);
				}

			}

		});
		// Only a flag of exactly 1 selects the private doctor page.
		if (flag == 1) {
			mTitle.setTitle("私人医生介绍");
			url = "http://api.app.example:8000/html/static/card/privateDoctorIntroduce.html";
		} else {
			mTitle.setTitle("图文问诊介绍");
			url = "http://api.app.example:8000/html/static/card/imgTextAskIntroduce.html";
		}

		web.loadUrl(url);


	}

	@Override
	public void onClick(View v) {
		// Only the left_btn id reacts; a click from any other view does nothing.
		switch (v.getId()) {
		case R.id.left_btn:
			KeyboardUtil.hideSoftInput(this);
			onBackPressed();
			break;
		}

	}

}
