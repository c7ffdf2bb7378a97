/*
 * Hosts a full-screen WebView that shows a local HTML page and, at startup, asks a server whether
 * a newer version of that web content is available. onCreate builds the WebView, loads the page,
 * reads the stored web version and passes it to send. The JSON reply either opens an upgrade
 * dialog built from the returned URL, version and checksum, or reloads the page. The static
 * mActivity, set in onCreate, is shared by the handler, both clients and the network callbacks.
 * sendHandelMsg posts messages to MyHandler, which shows a toast only for the bridge handle code.
 */
package com.melsanor.yixin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.jalvador.util.Util;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.wangjie.fragmenttabhost.Constants;
import com.selrelio.app.XXApp;
import com.selrelio.ui.view.MyDialog4H5;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.result.H5Result;

import java.lang.ref.WeakReference;

@SuppressLint("SetJavaScriptEnabled")
public class MyH5Activity extends BaseActivity{
	private String _TC2C_JSBridgeProtocolScheme = "tc2cJSBridge";
	/**
	 * Message code that MyHandler reacts to; callers of sendHandelMsg must pass this value as flag
	 * for the "_UserInfo" string in their bundle to be shown.
	 */
	private int _TC2C_JSBridgeHandle = 999999;
	private WebView webview = null;
	/**
	 * Static and overwritten by each onCreate, so it always refers to the most recently created
	 * instance.
	 */
	private static MyH5Activity mActivity = null;
	private MyHandler mHandler = new MyHandler(this);
	String wbUrl;
	MyDialog4H5 dialog4h5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Loaded once in onCreate and again by send whenever the version check returns a non-zero
		// status code.
		wbUrl = "file:///"+ Constants.H5+"html5Test/doctorList.html";
		
		// Set before send runs, because send and its callbacks use mActivity as their context.
		mActivity = this;
		webview = new WebView(this);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new MyWebViewClient());
		webview.setWebChromeClient(new MyWebChromeClient());
		setContentView(webview);
		XXApp.getInstance().addActivity(this);
		webview.loadUrl(wbUrl);
		//获取网页版本
		String version_h5 = PreferenceUtils.getPrefString(MyH5Activity.this, "version_h5", "1.0");
		send("https://api.service.example:8293//api/getversion/?version=" + version_h5);
	}
	
	public void sendHandelMsg(int flag, Bundle bundle){
		// Message.obtain reuses a pooled message; with a null bundle the message carries no data,
		// so handleMessage reads no user info.
		Message myMsg = Message.obtain();
		myMsg.what = flag;
		if(bundle != null){
			myMsg.setData(bundle);
		}
		// Posts through the handler of the static instance rather than this object's own field.
		mActivity.mHandler.sendMessage(myMsg);
	}
	
	private static class MyHandler extends Handler {  
		private final WeakReference<Activity> myActivity;  
		public MyHandler(Activity activity) {  
			myActivity = new WeakReference<Activity>(activity);  
		}  
		@Override  
		public void handleMessage(Message msg) {  
			// Any other message code is ignored.
			if (msg.what == mActivity._TC2C_JSBridgeHandle)  
			{  
				Bundle b = msg.getData();  
				String userInfo = b.getString("_UserInfo");
				Toast.makeText(mActivity, userInfo, Toast.LENGTH_SHORT).show();
			}  
		}   
	}
	
	public class MyWebViewClient extends WebViewClient {
		public boolean shouldOverviewUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}

		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Toast.makeText(mActivity, message, Toast.LENGTH_SHORT)
					.show();
			return true;
		}
	}

	public class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Toast.makeText(mActivity, message, Toast.LENGTH_SHORT)
					.show();
			// Confirming the result ends the JavaScript alert so the page script continues after
			// the toast is shown.
			result.confirm();
			return true;
		}
	}
	
	/**h5提示升级相关
	 * @param url
	 */
	public void send(String url){
		// The reply is parsed into H5Result; a ret_status code of 0 opens the upgrade dialog, and
		// any other code reloads the page.
		NetUtil.get2(mActivity, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The loading dialog is closed on both the failure and the success path.
				dissMissDialog2(mActivity);
				T.showShort(mActivity, "加载失败");
				Util.print("测试h5升级--onFailure--"+arg0.getMessage()+"--code--"+arg0.getExceptionCode()+"--arg1--"+arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dissMissDialog2(mActivity);
				Util.print("测试h5升级--onSuccess--"+arg0.result.toString());
				Gson gson = new Gson();
				H5Result h5Result = gson.fromJson(arg0.result.toString(), H5Result.class);
				if(h5Result.getRet_status().getCode() == 0){
					dialog4h5 = new MyDialog4H5(mActivity, R.style.dialog_web, h5Result.getData().getUrl(),h5Result.getData().getNewversion(),h5Result.getData().getMd5());
					// Lets a tap outside the dialog dismiss it.
					dialog4h5.setCanceledOnTouchOutside(true);
					dialog4h5.show();
				}else{
					webview.loadUrl(wbUrl);
				}
			}
		});
		
	}
	
}
