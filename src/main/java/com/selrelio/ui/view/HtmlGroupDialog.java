/*
 * Shows server-provided HTML in a WebView. onCreate binds the views, reads the stored uid
 * preference, builds a request path that contains it and calls send. send issues a GET through
 * NetUtil. On success it renders the response body in the WebView; on failure it hides the
 * WebView, the progress bar and its label and leaves only the failure text. The WebViewClient
 * installed on success swaps the progress views and the WebView as a page starts and finishes.
 */
package com.selrelio.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jalvador.util.Util;

import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;

public class HtmlGroupDialog extends Dialog {

	Context context;
	public WebView web;
	private TextView tv_fail;
	
	/**
	 * Bound in onCreate but given no listener in this class.
	 */
	public Button btn;
	private ProgressBar pb;
	private TextView tv_bl;
	private int uid;

	public HtmlGroupDialog(Context context) {
		super(context);
		this.context = context;
	}

	public HtmlGroupDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_html);
		web = (WebView) this.findViewById(R.id.webView);
		btn=(Button)this.findViewById(R.id.btn_know_web);
		pb=(ProgressBar)this.findViewById(R.id.pb_bl);
		tv_bl=(TextView)this.findViewById(R.id.tv_bl);
		tv_fail=(TextView)this.findViewById(R.id.tv_fail);
		// Falls back to 0 when the preference is absent, so the request then goes out with 0 in
		// its path.
		uid = PreferenceUtils.getPrefInt(context, "uid", 0);
		String url_get_html_group="https://api.app.example:8293/api/account/doctor/points_income/html/"
				+ uid + "/";
		send(url_get_html_group);
		
		
	}

	/**
	 * The callbacks use the views bound in onCreate, so send must run only after onCreate; which
	 * views end up visible depends on which callback fires.
	 */
	public void send(String url) {
		NetUtil.get2(context, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				tv_fail.setVisibility(View.VISIBLE);
				web.setVisibility(View.GONE);
				pb.setVisibility(View.GONE);
				tv_bl.setVisibility(View.GONE);
			}

			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Util.print("get返回结果----------------------------" + arg0.result);
				String html_body = arg0.result;
				// The response string is rendered directly as UTF-8 HTML; with a null base URL the
				// page is loaded as about:blank.
				web.loadDataWithBaseURL(null, html_body, "text/html", "utf-8",
						null);
				web.getSettings().setJavaScriptEnabled(true);
				// 设置webView无滚动干扰
				web.setScrollBarStyle(0x02000000);
				// 设置滚动条不显示
				web.setHorizontalScrollBarEnabled(false);

				// 初始化浏览器缩放比例
				web.setInitialScale(70);

				// 浏览器横向滚动条
				web.setHorizontalScrollbarOverlay(true);

				// 调用webView的webViewClient编写相关处理代码
				if (web != null) {
					// onPageStarted hides the WebView and shows the spinner and label;
					// onPageFinished reverses that, so the WebView reappears only once a page has
					// finished.
					web.setWebViewClient(new WebViewClient() {

						@Override
						public void onPageStarted(WebView view, String url,
								Bitmap favicon) {
							super.onPageStarted(view, url, favicon);
							pb.setVisibility(View.VISIBLE);
							tv_bl.setVisibility(View.VISIBLE);
							web.setVisibility(View.GONE);
						}

						@Override
						public void onPageFinished(WebView view, String url) {
							web.setVisibility(View.VISIBLE);
							pb.setVisibility(View.GONE);
							tv_bl.setVisibility(View.GONE);
						}
					});
				}

			}
		});
	}
}
