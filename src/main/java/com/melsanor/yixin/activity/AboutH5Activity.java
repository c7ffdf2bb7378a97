/*
 * Shows an about page from a fixed HTTP address in a WebView, with a title bar and a progress bar.
 * initView sets everything up in order: the WebView clients, back-key handling, then a choice by
 * network state. When connected, it loads the remote page with JavaScript and a script bridge.
 * When offline, it loads a bundled 404 page. Load progress drives the bar, and the page's own
 * title replaces the default title.
 */
package com.melsanor.yixin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;

import org.json.JSONException;

/**
 * 关于
 * 
 */
public class AboutH5Activity extends SwipeBackActivity {

	private TitleView mTitle;
	private ProgressBar bar;

	private WebView web;
	private Activity mActivity;
	private String urlString = "";
	private int bgtiming ;
	private String bgvalue;

	private FrameLayout frameLayout_root;
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html5_mydoctor);
		XXApp.getInstance().addActivity(this);
		// Kept so initView can pass this activity to the network check.
		mActivity = this;
		initView();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		web = (WebView) findViewById(R.id.webView);
		mTitle = (TitleView) findViewById(R.id.title);
		bar = (ProgressBar) findViewById(R.id.myProgressBar);

		web.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel(); // 证书无效时不加载
			}
		});

		// On key-down, the back key steps back through the WebView's own history and consumes the
		// event. With no history, or for key-up and other keys, false is returned, so the
		// activity's normal back handling closes the screen.
		web.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (web.canGoBack()) {
							web.goBack();
							flag = true;
						}

					}
				}
				return flag;
			}
		});

		// Placeholder title, shown until onReceivedTitle supplies the page's title on the
		// connected path.
		mTitle.setTitle("关于");

		urlString = "http://api.app.example:8000/html/static/about/introduce.html";

		// JavaScript, UTF-8 text encoding, the transparent background and the bridge are set only
		// on this connected path. Offline, the 404 asset loads with default settings.
		if (NetUtil.isNetworkConnected(mActivity)) {
			web.getSettings().setDefaultTextEncodingName("utf-8");
			web.getSettings().setJavaScriptEnabled(true);
			web.setBackgroundColor(Color.argb(0, 0, 0, 0));
			// Page scripts reach the JavaScriptObject below under the global name myObj. Only its
			// methods marked @JavascriptInterface are callable from the page.
			web.addJavascriptInterface(new JavaScriptObject(this), "myObj");
			Util.print("关于--" + urlString);

			web.loadUrl(urlString);

			web.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);

					// Progress 0 shows the bar and 100 hides it. A value such as 35 only moves the
					// bar while it stays visible.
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
					// The page's own title overrides the fixed title set above.
					mTitle.setTitle(title);
				}

			});
		} else {

			web.loadUrl("file:///android_asset/404.html");
			bar.setVisibility(View.GONE);
		}

		// Calls onBackPressed without checking web.canGoBack, unlike the key listener on the
		// WebView above.
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				onBackPressed();
			}
		});
		
		mTitle.setLeftButtonBackgroundResource(R.drawable.back_button_colse_bg);
	}


	// 与js交互
	private class JavaScriptObject {
		/**
		 * The bridge keeps the context it is built with; initView passes this activity.
		 */
		public JavaScriptObject(Context cxt) {
			mContxt_from_JS = cxt;
		}

		@JavascriptInterface
		public void funFromAndroid_Recharge(String reponseString) throws JSONException {

		}

		@JavascriptInterface
		public void funFromAndroid_BuyServiceSuccess(String reponseString) throws JSONException {
			

		}

		Context mContxt_from_JS;
	}

}
