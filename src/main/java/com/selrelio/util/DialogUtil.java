package com.selrelio.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {

	public static Dialog getLoginDialog(Context context) {
		return getLoginDialog(context, "登录中...");
	}

	/** A progress dialog with the message. */
	public static Dialog getLoginDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		return dialog;
	}
}
