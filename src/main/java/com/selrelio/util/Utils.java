package com.selrelio.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.jalvador.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * The device information /api/deviceinfo/ takes, with the page it comes from and the event
	 * type (1 the page resumes, 2 it pauses).
	 */
	public static JSONObject initDeviceJsonData(Context context, String page, int type) {
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("deviceid", DeviceUtil.getDeviceInfo(context).getDeviceId());
			jsonData.put("devicemodel", Build.MANUFACTURER + " " + Build.MODEL);
			jsonData.put("appversion", getVersionName(context));
			jsonData.put("apptype", "d");
			jsonData.put("ostype", "android");
			jsonData.put("osversion", Build.VERSION.RELEASE);
			jsonData.put("phonenumber", DeviceUtil.getDeviceInfo(context).getLine1Number());
			jsonData.put("page", page);
			jsonData.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
