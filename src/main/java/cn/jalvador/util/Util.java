package cn.jalvador.util;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;
import android.widget.Toast;

import com.selrelio.util.T;

/**
 * The app's one log helper and its short toast.
 */
public class Util {
	private static final String TAG = "bbtdoctor";

	public static void print(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void sendToast(Activity activity, String msg) {
		T.show(activity, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * The versionName of this app, or "" when the package manager does not know it.
	 */
	public static String getAppVersion(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}
}
