/*
 * Shows one web page in a WebView under a title chosen by the flag extra. Flag 0 gives the doctor
 * agreement page from a fixed address, and any other value loads the h5_url extra as a report. A
 * WebChromeClient drives the progress bar from the page's load progress, and without a network
 * connection a bundled error page from the app assets is shown instead.
 */
package com.melsanor.yixin.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;

/** 显示医生协议或问诊报告网页 */
public class XueTangFXActivity extends SwipeBackActivity{

 
    private WebView web;
    private ProgressBar bar; 
    private String h5_url;
    private int flag;
    private TitleView mTitle;
	
 @Override
 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_xuetang_fx);// 绑定布局文件
		XXApp.getInstance().addActivity(this);
		// A missing flag extra reads as 0, so the agreement title and page are used.
		flag = getIntent().getIntExtra("flag", 0);
		h5_url = getIntent().getStringExtra("h5_url");

		web = (WebView) findViewById(R.id.webView);
		  
		mTitle = (TitleView) findViewById(R.id.title);
		if(flag==0){
			mTitle.setTitle("医生协议");
		}else{
			mTitle.setTitle("问诊报告");
		}
		
		bar = (ProgressBar) findViewById(R.id.myProgressBar);
		
		WebSettings webSettings = web.getSettings();   //设置webView的参数
		webSettings.setJavaScriptEnabled(true);//允许js代码
		   // 设置滚动条置于右侧
        web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        web.setHorizontalScrollBarEnabled(false);// 设置隐藏水平滚动条。
        web.setHorizontalScrollbarOverlay(true);
		web.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				super.onProgressChanged(view, newProgress);

				// The bar is shown when loading starts at 0 and hidden at 100, so it is visible
				// only while a page loads.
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
		
		if(NetUtil.isNetworkConnected(mActivity)){
			if(flag==0){
				web.loadUrl("http://api.clinic.example:8000/static/agreement/agreementYs.html");
			}else{
				web.loadUrl(h5_url);
			}
		}else{
			web.loadUrl("file:///android_asset/404.html");
			// The bar is hidden here because only the local error page is loaded.
			bar.setVisibility(View.GONE);//加载完网页进度条消失
		}
		
		
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				
				XueTangFXActivity.super.onBackPressed();
				
			}
		});
	}

   

}
