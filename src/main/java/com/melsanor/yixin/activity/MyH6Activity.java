/*
 * Shows a remote campaign page in a WebView, with a title bar and a progress bar. onCreate loads
 * the page with the stored token and terminaltype=android when a network is connected, and a
 * bundled 404 page when it is not. It then installs URL handling, a key listener for stepping back
 * through page history, and a chrome client that drives the progress bar and copies each page
 * title into the title bar. send fetches HTML with NetUtil.get2 and renders it through
 * loadDataWithBaseURL, installing its own progress handling.
 */
package com.melsanor.yixin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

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

public class MyH6Activity extends SwipeBackActivity {

	private WebView web;
	private TitleView mTitle;
	private ProgressBar bar;
	private int uid;
	int stepIndex = 0;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html5_mydoctor);
		
		XXApp.getInstance().addActivity(this);
		// Defaults to 0 when no uid is stored; only read here.
		uid = PreferenceUtils.getPrefInt(this, "uid", 0);

		web = (WebView) findViewById(R.id.webView);
		web.getSettings().setJavaScriptEnabled(true);
		
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("医生扶植活动");
		bar =  (ProgressBar) findViewById(R.id.myProgressBar);
		
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				//返回键
				MyH6Activity.super.onBackPressed();
			}
		});
		
		mTitle.setLeftButtonBackgroundResource(R.drawable.back_button_colse_bg);
		
		
		if (NetUtil.isNetworkConnected(mActivity)) {
			// An empty default token yields a URL ending in "token=&terminaltype=android".
			String token = PreferenceUtils.getPrefString(mActivity, "token", "");
			String urlString = "https://api.service.example:8000/html/static/activity/201507fzys/index.html?token="+token+"&terminaltype=android";
			web.loadUrl(urlString);
		} else {
			web.loadUrl("file:///android_asset/404.html");
			// The bar is hidden here because the offline page is shown without any loading
			// progress.
			bar.setVisibility(View.GONE);
		}
		
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel(); // 证书错误时不继续加载
			}
		});

		web.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down counts, so one press steps back one page. With no history, false
				// is returned and the activity handles back as usual.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) { // 表示按返回键
						web.goBack(); // 后退
						return true; // 已处理
					}
				}
				return false;
			}
		});

		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// "tel:" links open the dialer with the number filled in rather than placing a
				// call, and http or https links load in this view. Any other scheme is dropped,
				// yet true is still returned so the WebView does not load it either.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});

		web.setHorizontalScrollbarOverlay(true);
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress 0 shows the bar and 100 hides it; for example, 45 sets the bar to 45
				// and leaves its visibility unchanged.
				if (newProgress == 0) {
					bar.setVisibility(View.VISIBLE);
				}
				bar.setProgress(newProgress);
				bar.postInvalidate();
				if (newProgress == 100) {
					bar.setVisibility(View.GONE);
				}
	
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Replaces the fixed title set in onCreate with the loaded page's own title.
				mTitle.setTitle(title);
			}
		});

		

	}
	
	public void send(String url) {
		NetUtil.get2(this, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure the bar is hidden and the web view made visible, so the screen is not
				// left showing a loader.
				bar.setVisibility(View.GONE);
				web.setVisibility(View.VISIBLE);
				Util.print("get返回结果----------onFailure------------------" + arg1);
			}

			@Override
			@SuppressLint("SetJavaScriptEnabled")
			public void onSuccess(ResponseInfo<String> arg0) {
				Util.print("get返回结果----------------------------" + arg0.result);
				String html_body = arg0.result;
				// The base URL lets relative links and resources in the fetched HTML resolve
				// against that host; history URL is null.
				web.loadDataWithBaseURL("http://api.service.example:8000", html_body, "text/html", "utf-8", null);
				web.getSettings().setJavaScriptEnabled(true);
				web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				web.setHorizontalScrollBarEnabled(false);
				web.setHorizontalScrollbarOverlay(true);
				// Replaces the chrome client from onCreate, so after this call page titles no
				// longer reach the title bar; only progress is tracked.
				web.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						super.onProgressChanged(view, newProgress);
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
			}
		});
	}



}
