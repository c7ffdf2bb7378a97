package com.selrelio.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.quarevia.util.chat.Utils;

/**
 * Toasts; show is the app's one toast helper.
 */
public class T {

	public static void show(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	public static void showShort(Context context, String message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	public static void showShort(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, String message) {
		show(context, message, Toast.LENGTH_LONG);
	}

	public static int getDeviceWidth(Activity activity) {
		return Utils.getScreenWidth(activity);
	}
}
