/*
 * Sends the app's HTTP requests and checks network state. One shared AsyncHttpClient with a
 * 10-second timeout serves the static get overloads and the token-carrying send, send2 and
 * get(Context, ...) calls. delete, get2, downloadFile, post and put each build a new xUtils
 * HttpUtils(10000) instead. The token calls read the saved "token" preference and send it as an
 * "Authorization: Token ..." header. send hands its JSON result to a UI handler picked by a flag
 * string, while uploadClick records an upload's outcome in the local message table and broadcasts
 * REFRESH_MSG.
 */
package com.selrelio.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.jalvador.util.Util;

import com.example.testpic.PublishedActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wangjie.fragmenttabhost.FullRecordFragment;
import com.wangjie.fragmenttabhost.MyTangyouFragment;
import com.selrelio.adapter.TangYouQuan11Adapter;
import com.selrelio.adapter.TangYouQuan22Adapter;
import com.selrelio.adapter.TangYouQuanAdapter;
import com.melsanor.yixin.activity.AccountAndPwdActivity;
import com.melsanor.yixin.activity.BaseActivity;
import com.melsanor.yixin.activity.DetailInfoActivity;
import com.melsanor.yixin.activity.DetailInfoActivity2;
import com.melsanor.yixin.activity.FindPwdActivity;
import com.melsanor.yixin.activity.LoginActivity;
import com.melsanor.yixin.activity.ModSIActivity;
import com.melsanor.yixin.activity.ModifyActivity;
import com.melsanor.yixin.activity.MyTangYouDetailActivity;
import com.melsanor.yixin.activity.PersonalInfoActivity;
import com.melsanor.yixin.activity.RegisterNewOneActivity;
import com.melsanor.yixin.activity.RegisterNewTwoActivity;
import com.melsanor.yixin.activity.ReleaseTangyouquanActivity;
import com.melsanor.yixin.activity.ReleaseTangyouquanBackUpActivity;
import com.melsanor.yixin.activity.ResettingPwdActivity;
import com.melsanor.yixin.activity.SendCodeActivity;
import com.melsanor.yixin.activity.TangyouquanDetailActivity;
import com.melsanor.yixin.activity.TodayRecordActivity;
import com.melsanor.yixin.activity.UserDataActivity;
import com.melsanor.yixin.db.IMMesssgetDao;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {
    /**
     * Return codes of getNetworkState: no network, Wi-Fi, or mobile data.
     */
    public static final int NETWORN_NONE = 0;  
    public static final int NETWORN_WIFI = 1;  
    public static final int NETWORN_MOBILE = 2;  
    /**
     * 创建网络连接实例
     */
    private static AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

    static {
        //设置超时时间
        client.setTimeout(10000);
    }
    
    /**
     * 检查网络是否可用
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {  
        // A null context gives false rather than an exception.
        if (context != null) {  
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context  
                    .getSystemService(Context.CONNECTIVITY_SERVICE);  
            // getActiveNetworkInfo returns null when no network is active, so that case also ends
            // at the final return false.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
            if (mNetworkInfo != null) {  
                // isAvailable reports whether connectivity is possible, which is looser than being
                // connected right now.
                return mNetworkInfo.isAvailable();  
            }  
        }  
        return false;  
    }
    
    /**
     * 检查 当前使用的网络类型
     * @param context
     * @return
     */
    public static int getNetworkState(Context context) {
    	// Stays NETWORN_NONE (0) unless one of the two checks below matches.
    	int netType = NETWORN_NONE;
    	
    	// Unlike isNetworkConnected, there is no null check on context here, so a null context
    	// throws NullPointerException.
    	ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo wifiNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	// getNetworkInfo can return null on devices without that network type; a null state
    	// matches neither check, so it counts as no network.
    	NetworkInfo.State wifiState = wifiNetInfo == null ? null : wifiNetInfo.getState();
    	
    	// CONNECTING counts the same as CONNECTED, and Wi-Fi is tested first. For example, Wi-Fi
    	// CONNECTING with mobile CONNECTED gives NETWORN_WIFI (1), not 2.
    	if(wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING){
    		netType = NETWORN_WIFI;
    	}else{
    		// Mobile is only looked at when Wi-Fi is neither connected nor connecting.
    		NetworkInfo mobileNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    		NetworkInfo.State mobileState = mobileNetInfo == null ? null : mobileNetInfo.getState();
    		if(mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING){
    			netType = NETWORN_MOBILE;
    		}
    	}
    	return netType;
    }
    
    /**
     * GET请求
     * @param urlString 请求路径
     * @param res AsyncHttpResponseHandler回调对象
     */
    public static void get(String urlString, AsyncHttpResponseHandler res) {
        // Goes through the shared static client. Any Authorization header that send, send2 or
        // get(Context, ...) has added earlier is sent with this request as well.
        client.get(urlString, res);
    }

    /**
     * GET请求
     * @param urlString 请求路径
     * @param params 请求参数
     * @param res AsyncHttpResponseHandler回调对象
     */
    public static void get(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
        // For a GET, the library appends params to the URL as a query string.
        client.get(urlString, params, res);
    }

    /**
     * GET请求
     * @param urlString 请求路径
     * @param res JsonHttpResponseHandler回调对象
     */
    public static void get(String urlString, JsonHttpResponseHandler res) {
        // Same shared-client call as above, typed for a JSON handler so the response arrives
        // already parsed.
        client.get(urlString, res);
    }

    /**
     * GET请求
     * @param urlString 请求路径
     * @param params 请求参数
     * @param res JsonHttpResponseHandler回调对象
     */
    public static void get(String urlString, RequestParams params, JsonHttpResponseHandler res) {
        client.get(urlString, params, res);
    }
    
    public static void get( String uString, BinaryHttpResponseHandler bHandler ) {
    	// Binary variant on the shared client; downloadClick uses it to fetch raw image bytes.
    	client.get(uString, bHandler);
    }

    /**
     * 获取AsyncHttpClient对象
     * @return client AsyncHttpClient对象
     */
    public static AsyncHttpClient getClient() {
        // Returns the shared instance itself, so any header or timeout set on it affects every
        // later call through this class.
        return client;
    }
    
    /**
     * Posts the file as a multipart upload under the field "filename", tied to the chat message
     * msgId. On success it sets that row's msgStatus to 0 and stores the returned image URL. On
     * HTTP failure, or when the file can't be opened, it sets the status to 2. Every one of these
     * paths ends with a REFRESH_MSG broadcast so that message views reload.
     */
    public static void uploadClick(final Context context,String filepath, final String msgId) {
        String path = "http://api.app.example:8000/media/images/";
        // The file's existence isn't checked here. params.put throws FileNotFoundException for a
        // missing file, and the catch at the end handles that case.
        File myFile = new File(filepath);
		System.out.println("path----"+myFile.getAbsolutePath());
        RequestParams params = new RequestParams();
        try {
            params.put("filename", myFile);
            // A new local client shadows the static one. This upload therefore carries no
            // Authorization header and does not get the 10-second timeout set in the static block.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

            client.post(path,params, new AsyncHttpResponseHandler() {
            	@Override
            	public void onSuccess(int statusCode, String content) {
            		super.onSuccess(statusCode, content);
        			System.out.println("上传成功---"+statusCode+"---content---"+content);
        			// A new DAO is built per callback from the context captured by this method.
        			IMMesssgetDao imMesssgetDao = new IMMesssgetDao(context);
        			JSONObject objectStr;
					try {
						// The response must be a JSON object with a "url" field. That field holds
						// a path, which is joined onto the server root to form PicUrlStr.
						objectStr = new JSONObject(content);
						ContentValues values = new ContentValues();
						values.put("msgStatus", 0);
						values.put("PicUrlStr", "http://api.app.example:8000/"+objectStr.getString("url"));
						imMesssgetDao.updateMsg(values, msgId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The broadcast is sent whether or not the database update above succeeded.
					Intent intent = new Intent();
					intent.setAction("REFRESH_MSG");
					context.sendBroadcast(intent);
            	}
            	
            	@Override
            	public void onFailure(int statusCode, Header[] headers,
            			byte[] responseBody, Throwable error) {
            		super.onFailure(statusCode, headers, responseBody, error);
            		Util.print("上传失败---msgId--"+msgId);
        			IMMesssgetDao imMesssgetDao = new IMMesssgetDao(context);
					// Status 2 is the failure state; the FileNotFoundException path below writes
					// the same value.
					imMesssgetDao.updateMsgStatus(2, msgId);
            		Intent intent = new Intent();
					intent.setAction("REFRESH_MSG");
					context.sendBroadcast(intent);
            	}
            	
            	@Override
            	public void onProgress(int bytesWritten, int totalSize) {
            		// Progress is only logged; nothing in the UI or the database tracks it.
            		super.onProgress(bytesWritten, totalSize);
            		System.out.println("bytesWritten---"+bytesWritten+"--totalSize--"+totalSize);
            	}
            	
            	@Override
            	public void onFinish() {
            		super.onFinish();
            		System.out.println("onFinish---");
            	}
            });
            } catch (FileNotFoundException e1) {
            	// Same handling as the HTTP failure callback, so a missing file looks the same to
            	// listeners as a failed upload.
            	IMMesssgetDao imMesssgetDao = new IMMesssgetDao(context);
            	imMesssgetDao.updateMsgStatus(2, msgId);
            	Intent intent = new Intent();
            	intent.setAction("REFRESH_MSG");
            	context.sendBroadcast(intent);
            }
    }
    
    // Downloading binary data
    public void downloadClick( View view ) {
    	// A fixed image URL, fetched through the shared client's binary get. This method is an
    	// instance method and is not static, unlike the rest of the class.
    	String url = "http://f.hiphotos.baidu.com/album/w%3D2048/sign=38c43ff7902397ddd6799f046dbab3b7/9c16fdfaaf51f3dee973bf7495eef01f3b2979d8.jpg";
    	get( url, new BinaryHttpResponseHandler() {

			@Override
			public void onSuccess(byte[] bytes) {
				super.onSuccess(bytes);
				// handle received data
				File externalDir = Environment.getExternalStorageDirectory();
				// mkdir returns false when the folder already exists; the result is ignored
				// because the write below works either way.
				File catDir = new File( externalDir, "cat" );
				catDir.mkdir();
				// A fixed file name, so each download overwrites the previous cat.jpg.
				File catFile = new File( catDir, "cat.jpg" );
				
				// Starts as null so the finally block can tell whether the stream was ever opened.
				FileOutputStream oStream = null;
				try {
					oStream = new FileOutputStream( catFile );
					oStream.write(bytes);
					oStream.flush();
				} catch (Exception e) {
					e.printStackTrace();
					// Write errors are only logged; the caller gets no signal.
					Log.i("hck", e.toString() );
				} finally {
					if (oStream != null) {
						try {
							oStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
    	});
    }
    
    /**
     * 有token的post请求
     * @param context
     * @param url
     * @param object
     * @param falg
     */
    public static void send(final Context context,String url,JSONObject object,final String falg){
		// Posts object as a JSON body with the stored token, then routes the reply by falg. A null
		// object sends an empty body. On a JSON-object success, the response text goes into the
		// bundle under "response". Each matching flag sets a what code and sends the message to
		// that screen's handler. Most flags use 1; AccountAndPwdActivity-register uses 2; the two
		// pinglun flags use 3; the two upload flags use 4. A flag that matches no branch sends
		// nothing to any handler.
		try {
			StringEntity stringEntity = null;
			if(object != null){
				// StringEntity with an explicit charset declares UnsupportedEncodingException; the
				// catch at the bottom handles that, in which case no request is sent.
				stringEntity = new StringEntity(object.toString(), "UTF-8");
			}else{
				stringEntity = new StringEntity("","UTF-8");
			}
			String token = PreferenceUtils.getPrefString(context, "token", "");
			StringBuilder sb = new StringBuilder();
			sb.append("Token ");
			sb.append(token);
			// The header is set on the shared static client, so it stays there for later requests
			// made through it.
			client.addHeader("Authorization", sb.toString());
			// The context is passed along with the request, and the body is sent with content type
			// application/json.
			client.post(
					context,
					url,
					stringEntity,
					"application/json",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							System.out.println("response---"+response);
							Message message = new Message();
							Bundle bundle = new Bundle();
							// The handler receives the JSON as a string and has to parse it again.
							bundle.putString("response", response.toString());
							message.setData(bundle);
							// Each flag is tested with its own if and not else-if. The flags are
							// distinct strings, so at most one branch runs. A null falg throws
							// NullPointerException here.
							if(falg.equals("AccountAndPwdActivity-yanzhengma")){
								message.what = 1;
								// The static handlers must already be set when the reply arrives,
								// because sendMessage is called on them directly.
								AccountAndPwdActivity.registerhandler.sendMessage(message);
							}
							if(falg.equals("RegisterNewOneActivity-yanzhengma")){
								// For this flag, context must be a RegisterNewOneActivity, or the
								// cast throws ClassCastException. The same rule applies to
								// UserDataActivity, RegisterNewTwoActivity and LoginActivity
								// below.
								RegisterNewOneActivity registerNewOneActivity = (RegisterNewOneActivity) context;
								message.what = 1;
								registerNewOneActivity.handler.sendMessage(message);
							}
							
							if(falg.equals("UserDataActivity_register")){
								UserDataActivity userDataActivity = (UserDataActivity) context;
								message.what = 1;
								userDataActivity.handler.sendMessage(message);
							}
							
							if(falg.equals("FindPwdActivity-yanzhengma")){
								message.what = 1;
								FindPwdActivity.registerhandler.sendMessage(message);
							}
							
							if(falg.equals("AccountAndPwdActivity-register")){
								// what 2 keeps this reply apart from the -yanzhengma reply, which
								// goes to the same registerhandler as what 1.
								message.what = 2;
								AccountAndPwdActivity.registerhandler.sendMessage(message);
							}
							
							if(falg.equals("AccountAndPwdActivity-register_new")){
								message.what = 1;
								RegisterNewTwoActivity  registerNewTwoActivity =  (RegisterNewTwoActivity) context;
								registerNewTwoActivity.handler.sendMessage(message);
							}
							
							if(falg.equals("DetailInfoActivity")){
								message.what = 1;
								DetailInfoActivity.handler.sendMessage(message);
							}
							
							if(falg.equals("DetailInfoActivity2")){
								message.what = 1;
								DetailInfoActivity2.handler.sendMessage(message);
							}
							if(falg.equals("LoginActivity")){
								LoginActivity loginActivity = (LoginActivity) context;
								message.what = 1;
								loginActivity.handler.sendMessage(message);
							}
							
							if(falg.equals("MyTangyouFragment")){
								message.what = 1;
								MyTangyouFragment.handler.sendMessage(message);
							}
							// 提交唐游圈
							if(falg.equals("PublishedActivity")){
								message.what = 1;
								PublishedActivity.handler.sendMessage(message);
							}

							// TodayRecordActivity
							if(falg.equals("TodayRecordActivity")){
								message.what = 1;
								TodayRecordActivity.handler.sendMessage(message);
							}
							
							// FullRecordFragment
							if(falg.equals("FullRecordFragment")){
								message.what = 1;
								FullRecordFragment.handler.sendMessage(message);
							}
							
							// 添加唐游圈被叫的点
							if(falg.equals("ReleaseTangyouquanActivity")){
								message.what = 1;
								ReleaseTangyouquanActivity.handler.sendMessage(message);
							}
							// 添加唐游圈被叫的点
							if(falg.equals("ReleaseTangyouquanBackUpActivity")){
								message.what = 1;
								ReleaseTangyouquanBackUpActivity.handler.sendMessage(message);
							}
							
							// 唐游圈列表的点赞
							if(falg.equals("TangYouQuanAdapter-dianzan")){
								message.what = 1;
								TangYouQuanAdapter.handler.sendMessage(message);
							}
							if(falg.equals("TangYouQuanAdapter-dianzan1")){
								message.what = 1;
								// The dianzan1 and dianzan2 flags go to two other adapter classes,
								// each with its own static handler.
								TangYouQuan11Adapter.handler.sendMessage(message);
							}
							if(falg.equals("TangYouQuanAdapter-dianzan2")){
								message.what = 1;
								TangYouQuan22Adapter.handler.sendMessage(message);
							}
							// 唐游圈列表的评论
							if(falg.equals("TangYouQuanAdapter-pinglun")){
								// what 3 tells a comment reply apart from a like reply (1) on the
								// same TangYouQuanAdapter handler.
								message.what = 3;
								TangYouQuanAdapter.handler.sendMessage(message);
							}
							
							// 唐游圈详情的点赞
							if(falg.equals("TangyouquanDetailActivity-dianzan")){
								message.what = 1;
								TangyouquanDetailActivity.handler.sendMessage(message);
							}
							// 唐游圈详情的评论
							if(falg.equals("TangyouquanDetailActivity-pinglun")){
								message.what = 3;
								TangyouquanDetailActivity.handler.sendMessage(message);
							}
							// PersonalInfoActivity
							if(falg.equals("PersonalInfoActivity")){
								message.what = 1;
								PersonalInfoActivity.handler.sendMessage(message);
							}
							// PersonalInfoActivity-upload
							if(falg.equals("PersonalInfoActivity-upload")){
								// what 4 tells an upload reply apart from the plain
								// PersonalInfoActivity reply (1) on the same handler.
								message.what = 4;
								PersonalInfoActivity.handler.sendMessage(message);
							}
							// UserDataActivity-upload
							if(falg.equals("UserDataActivity-upload")){
								UserDataActivity userDataActivity = (UserDataActivity) context;
								message.what = 4;
								userDataActivity.handler.sendMessage(message);
							}
							// SendCodeActivity
							if(falg.equals("SendCodeActivity")){
								message.what = 1;
								SendCodeActivity.handler.sendMessage(message);
							}
							// ModifyActivity
							if(falg.equals("ModifyActivity")){
								message.what = 1;
								ModifyActivity.handler.sendMessage(message);
							}
							// MyTangYouDetailActivity
							if(falg.equals("MyTangYouDetailActivity")){
								message.what = 1;
								MyTangYouDetailActivity.handler.sendMessage(message);
							}
							// ResettingPwdActivity
							if(falg.equals("ResettingPwdActivity")){
								message.what = 1;
								ResettingPwdActivity.handler.sendMessage(message);
							}
							// ModSIActivity
							if(falg.equals("ModSIActivity")){
								message.what = 1;
								ModSIActivity.handler.sendMessage(message);
							}
							
						}

						@Override
						public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
							// This override only hands off to the library default.
							super.onFailure(statusCode, e, errorResponse);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							System.out.println("onFailure-----2---" + errorResponse);
							// Failure replies get a new message, built the same way as on success.
							Message message = new Message();
							Bundle bundle = new Bundle();
							// When the error body is null, the bundle has no "response" key, so
							// the handler gets null when it reads that key.
							if(errorResponse != null){
								bundle.putString("response",errorResponse.toString());	
							}
							message.setData(bundle);
							
							// The failure codes differ from each flag's success code. Most flags
							// use 2. The yanzhengma flags and SendCodeActivity use 3;
							// AccountAndPwdActivity-register and the pinglun flags use 4; the
							// upload flags use 5. For example, TangyouquanDetailActivity-pinglun
							// gets 3 on success and 4 here.
							if(falg.equals("AccountAndPwdActivity-yanzhengma")){
								message.what = 3;
								AccountAndPwdActivity.registerhandler.sendMessage(message);
							}
							if(falg.equals("RegisterNewOneActivity-yanzhengma")){
								RegisterNewOneActivity registerNewOneActivity = (RegisterNewOneActivity) context;
								message.what = 3;
								registerNewOneActivity.handler.sendMessage(message);
							}
							
							if(falg.equals("UserDataActivity_register")){
								UserDataActivity userDataActivity = (UserDataActivity) context;
								// UserDataActivity_register fails with what 2, while the
								// UserDataActivity-upload flag uses 4 and 5 on that same handler.
								message.what = 2;
								userDataActivity.handler.sendMessage(message);
							}
							
							
							if(falg.equals("FindPwdActivity-yanzhengma")){
								message.what = 3;
								FindPwdActivity.registerhandler.sendMessage(message);
							}
							if(falg.equals("AccountAndPwdActivity-register")){
								message.what = 4;
								AccountAndPwdActivity.registerhandler.sendMessage(message);
							}
							if(falg.equals("AccountAndPwdActivity-register_new")){
								message.what = 2;
								RegisterNewTwoActivity  registerNewTwoActivity =  (RegisterNewTwoActivity) context;
								registerNewTwoActivity.handler.sendMessage(message);
							}
							if(falg.equals("DetailInfoActivity")){
								message.what = 2;
								DetailInfoActivity.handler.sendMessage(message);
							}
							if(falg.equals("DetailInfoActivity2")){
								message.what = 2;
								DetailInfoActivity2.handler.sendMessage(message);
							}
							
							if(falg.equals("LoginActivity")){
								LoginActivity loginActivity = (LoginActivity) context;
								message.what = 2;
								loginActivity.handler.sendMessage(message);
							}
							if(falg.equals("MyTangyouFragment")){
								message.what = 2;
								MyTangyouFragment.handler.sendMessage(message);
							}
							// 提交唐游圈
							if(falg.equals("PublishedActivity")){
								message.what = 2;
								PublishedActivity.handler.sendMessage(message);
							}

							// TodayRecordActivity
							if(falg.equals("TodayRecordActivity")){
								message.what = 2;
								TodayRecordActivity.handler.sendMessage(message);
							}
							
							// FullRecordFragment
							if(falg.equals("FullRecordFragment")){
								message.what = 2;
								FullRecordFragment.handler.sendMessage(message);
							}
							
							// 添加唐游圈被叫的点
							if(falg.equals("ReleaseTangyouquanActivity")){
								message.what = 2;
								ReleaseTangyouquanActivity.handler.sendMessage(message);
							}
							// 添加唐游圈被叫的点
							if(falg.equals("ReleaseTangyouquanBackUpActivity")){
								message.what = 2;
								ReleaseTangyouquanBackUpActivity.handler.sendMessage(message);
							}
							
							// 唐游圈列表的点赞
							if(falg.equals("TangYouQuanAdapter-dianzan")){
								message.what = 2;
								TangYouQuanAdapter.handler.sendMessage(message);
							}
							if(falg.equals("TangYouQuanAdapter-dianzan1")){
								message.what = 2;
								TangYouQuan11Adapter.handler.sendMessage(message);
							}
							if(falg.equals("TangYouQuanAdapter-dianzan2")){
								message.what = 2;
								TangYouQuan22Adapter.handler.sendMessage(message);
							}
							
							
							// 唐游圈列表的评论
							if(falg.equals("TangYouQuanAdapter-pinglun")){
								message.what = 4;
								TangYouQuanAdapter.handler.sendMessage(message);
							}
							
							// 唐游圈详情的点赞
							if(falg.equals("TangyouquanDetailActivity-dianzan")){
								message.what = 2;
								TangyouquanDetailActivity.handler.sendMessage(message);
							}
							// 唐游圈详情的评论
							if(falg.equals("TangyouquanDetailActivity-pinglun")){
								message.what = 4;
								TangyouquanDetailActivity.handler.sendMessage(message);
							}
							// PersonalInfoActivity
							if(falg.equals("PersonalInfoActivity")){
								message.what = 2;
								PersonalInfoActivity.handler.sendMessage(message);
							}
							// PersonalInfoActivity-upload
							if(falg.equals("PersonalInfoActivity-upload")){
								message.what = 5;
								PersonalInfoActivity.handler.sendMessage(message);
							}
							// UserDataActivity-upload
							if(falg.equals("UserDataActivity-upload")){
								UserDataActivity userDataActivity = (UserDataActivity) context;
								message.what = 5;
								userDataActivity.handler.sendMessage(message);
							}
							
							// SendCodeActivity
							if(falg.equals("SendCodeActivity")){
								message.what = 3;
								SendCodeActivity.handler.sendMessage(message);
							}
							// ModifyActivity
							if(falg.equals("ModifyActivity")){
								message.what = 2;
								ModifyActivity.handler.sendMessage(message);
							}
							// MyTangYouDetailActivity
							if(falg.equals("MyTangYouDetailActivity")){
								message.what = 2;
								MyTangYouDetailActivity.handler.sendMessage(message);
							}
							// ResettingPwdActivity
							if(falg.equals("ResettingPwdActivity")){
								message.what = 2;
								ResettingPwdActivity.handler.sendMessage(message);
							}
							// ModSIActivity
							if(falg.equals("ModSIActivity")){
								message.what = 2;
								ModSIActivity.handler.sendMessage(message);
							}
						}

						@Override
						public void onFailure(Throwable e, JSONArray errorResponse) {
							// A JSON-array error body is only logged; no handler is told.
							super.onFailure(e, errorResponse);
							System.out.println("onFailure-----44");
						}
						@Override
						@Deprecated
						public void onFailure(Throwable error) {
							super.onFailure(error);
							// For a failure with only a throwable, the error's message is shown as
							// a toast and BaseActivity.dissMissDialog2 is called with the context.
							System.out.println("onFailure-----3---" + error.getMessage());
							T.showShort(context,error.getMessage()+error.getLocalizedMessage());
							BaseActivity.dissMissDialog2(context);
						}
					});
		} catch (UnsupportedEncodingException e) {
			// Encoding failure is only printed, and no request is made.
			e.printStackTrace();
		}
	}
    
    /**
     * 有token的post请求,请求成功后不对页面做任何处理
     * @param context
     * @param url
     * @param object
     * @param falg
     */
    public static void send2(final Context context,String url,JSONObject object,final String falg){
		// Builds the same token-authorized JSON POST as send, but every callback only calls the
		// default or logs, so no screen hears about the result.
		try {
			StringEntity stringEntity = null;
			if(object != null){
				stringEntity = new StringEntity(object.toString(), "UTF-8");
			}else{
				stringEntity = new StringEntity("","UTF-8");
			}
			String token = PreferenceUtils.getPrefString(context, "token", "");
			// Only a marker is printed here, not the token itself.
			System.out.println("请求的token----");
			StringBuilder sb = new StringBuilder();
			sb.append("Token ");
			sb.append(token);
			// As in send, this header is left on the shared client for later requests.
			client.addHeader("Authorization", sb.toString());
			System.out.println("加了token-------");
			client.post(
					context,
					url,
					stringEntity,
					"application/json",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
							super.onFailure(statusCode, e, errorResponse);
							// The only callback that logs the HTTP status code together with the
							// error body.
							System.out.println("onFailure111111111---"+statusCode+"--errorResponse--"+errorResponse);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
						}

						@Override
						public void onFailure(Throwable e, JSONArray errorResponse) {
							super.onFailure(e, errorResponse);
							System.out.println("onFailure-----44");
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
    
    /*
     * 有token的get请求处理
     */
	public static void get(Context context,String url, JsonHttpResponseHandler responseHandler){
		// GET through the shared client with the saved token attached.
		Util.print("进入get---------");
		String token = PreferenceUtils.getPrefString(context, "token", "");
		StringBuilder sb = new StringBuilder();
		sb.append("Token ");
		sb.append(token);
		// Adding the header here also leaves it in place for the plain get overloads above.
		client.addHeader("Authorization", sb.toString());
		client.get(context,url, responseHandler);
	}
	
    /*
     * xutils delete请求处理
     */
	public static void delete(Context context,String url,RequestCallBack<String> responseHandler){
		// The xUtils methods read the token each time and put the header on their own
		// RequestParams. Unlike the shared client, nothing carries over between requests.
		String token = PreferenceUtils.getPrefString(context, "token", "");
		// Only spaces are percent-encoded. For example, "a b" becomes "a%20b", while other
		// reserved characters pass through unchanged.
		String newurl = url.replace(" ", "%20");
		// A new HttpUtils per call, built with 10000.
		HttpUtils mUtils = new HttpUtils(10000);
		com.lidroid.xutils.http.RequestParams param = new com.lidroid.xutils.http.RequestParams();
		StringBuilder sb = new StringBuilder();
		sb.append("Token ");
		sb.append(token);
		param.addHeader("Authorization", sb.toString());
		mUtils.send(HttpRequest.HttpMethod.DELETE, newurl, param, responseHandler);
	}
    
    /*
     * xutils get请求处理
     */
	public static void get2(Context context,String url,RequestCallBack<String> responseHandler){
		String token = PreferenceUtils.getPrefString(context, "token", "");
		String newurl = url.replace(" ", "%20");
		// Same token and URL handling as delete, sent as a GET.
		HttpUtils mUtils = new HttpUtils(10000);
		com.lidroid.xutils.http.RequestParams param = new com.lidroid.xutils.http.RequestParams();
		StringBuilder sb = new StringBuilder();
		sb.append("Token ");
		sb.append(token);
		param.addHeader("Authorization", sb.toString());
		// With cache expiry set to 0, a repeated GET to the same URL goes to the server each time.
		mUtils.configDefaultHttpCacheExpiry(0);
		mUtils.send(HttpRequest.HttpMethod.GET, newurl, param, responseHandler);
	}
	
    /*
     * xutils 下载文件
     */
	public static void downloadFile(Context context,String url,String target,boolean autoResume,boolean autoRename,RequestCallBack<File> responseHandler){
		// Unlike the other xUtils calls, this one adds no Authorization header and leaves spaces
		// in the URL as given.
		HttpUtils mUtils = new HttpUtils(10000);
		// autoResume and autoRename are passed straight to HttpUtils.download, which reports to
		// responseHandler when the file at target is done.
		mUtils.download(url, target, autoResume, autoRename, responseHandler);
	}
	
    /*
     * xutils post请求处理
     */
	public static void post( Context context,String url,JSONObject object,RequestCallBack<String> responseHandler ){
		// Token-authorized JSON POST through xUtils, with the same URL space handling as delete.
		String token = PreferenceUtils.getPrefString(context, "token", "");
		String newurl = url.replace(" ", "%20");
		HttpUtils mUtils = new HttpUtils(10000);
		com.lidroid.xutils.http.RequestParams param = new com.lidroid.xutils.http.RequestParams();
		StringBuilder sb = new StringBuilder();
		sb.append("Token ");
		sb.append(token);
		param.addHeader("Authorization", sb.toString());
		StringEntity stringEntity = null;
		// If the encoding throws, stringEntity stays null and is still set as the body below.
		try {
			if(object != null){
				stringEntity = new StringEntity(object.toString(), "UTF-8");
			}else{
				stringEntity = new StringEntity("","UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Content type and body go on the same RequestParams that holds the Authorization header.
		param.setContentType("application/json");
		param.setBodyEntity(stringEntity);
		mUtils.send(HttpRequest.HttpMethod.POST, newurl, param, responseHandler);
	}
	
    /*
     * xutils put请求处理
     */
	public static void put( Context context,String url,JSONObject object,RequestCallBack<String> responseHandler ){
		// Same as post, but sent with the PUT method.
		String token = PreferenceUtils.getPrefString(context, "token", "");
		String newurl = url.replace(" ", "%20");
		HttpUtils mUtils = new HttpUtils(10000);
		com.lidroid.xutils.http.RequestParams param = new com.lidroid.xutils.http.RequestParams();
		StringBuilder sb = new StringBuilder();
		sb.append("Token ");
		sb.append(token);
		param.addHeader("Authorization", sb.toString());
		StringEntity stringEntity = null;
		try {
			if(object != null){
				stringEntity = new StringEntity(object.toString(), "UTF-8");
			}else{
				stringEntity = new StringEntity("","UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		param.setContentType("application/json");
		param.setBodyEntity(stringEntity);
		mUtils.send(HttpRequest.HttpMethod.PUT, newurl, param, responseHandler);
	}
}
