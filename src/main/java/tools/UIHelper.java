/*
 * Passes activity, message and duration straight to T.show.
 */
package tools;

import android.app.Activity;

import com.selrelio.util.T;

public class UIHelper {

	public static void ToastMessage(Activity activity, String msg, int duration) {
		T.show(activity, msg, duration);
	}
}
