/*
 * Base fragment that mirrors BaseActivity's lifecycle hooks for fragments. It refreshes the
 * analytics online settings on create and gives the crash handler the host activity once that
 * activity exists. It also notifies its own static handler list on every resume and pause. Two
 * send overloads post JSON to a URL and only log the result, differing in whether the caller
 * supplies the activity.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.jalvador.util.Util;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.util.NetUtil;
import com.selrelio.util.UncaughtException;

import java.util.ArrayList;

import org.json.JSONObject;

public class BaseFragment extends Fragment{

	public interface BackPressHandler {
		void activityOnResume();
		void activityOnPause();
	}

	/**
	 * Kept apart from BaseActivity.mListeners, so a handler added here hears only fragment resumes
	 * and pauses. This class never removes entries.
	 */
	public static ArrayList<BackPressHandler> mListeners = new ArrayList<BaseFragment.BackPressHandler>();
	
	protected static boolean isFlag = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.updateOnlineConfig(getActivity());
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Done here because getActivity returns the attached host by this point.
		UncaughtException.getInstance().setContext(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
        if (mListeners.size() > 0) {
        	for (BackPressHandler handler : mListeners) {
        		handler.activityOnResume();
        		
        	}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mListeners.size() > 0) {
			for (BackPressHandler handler : mListeners) {
				handler.activityOnPause();
			}
		}
		
	}
	
	/**
	 * Takes the activity explicitly, which suits callers running when getActivity may return null,
	 * such as after the fragment detaches.
	 */
	public void send(Activity activity,String urlString, final JSONObject jsonObject) {
		NetUtil.post(activity, urlString, jsonObject, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Util.print("LoginActivity--上传设备信息成功--" + arg0.result);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Util.print("LoginActivity--上传设备信息失败--"+arg1+"arg0--"+arg0.getExceptionCode());
			}
		});
	}
	
	/**
	 * Uses the current host activity, which is null while the fragment is detached.
	 */
	public void send(String urlString, final JSONObject jsonObject) {
		NetUtil.post(getActivity(), urlString, jsonObject, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Util.print("LoginActivity--上传设备信息成功--" + arg0.result);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Util.print("LoginActivity--上传设备信息失败--"+arg1+"arg0--"+arg0.getExceptionCode());
			}
		});
	}
	
}
