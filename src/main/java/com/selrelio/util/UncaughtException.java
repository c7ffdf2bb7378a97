package com.selrelio.util;

import android.content.Context;
import android.util.Log;

/**
 * The process's handler of uncaught exceptions: logs each one with the screen it happened on,
 * then hands it to the handler that was there before.
 */
public class UncaughtException implements Thread.UncaughtExceptionHandler {
	private static UncaughtException mInstance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private UncaughtException() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static synchronized UncaughtException getInstance() {
		if (mInstance == null) {
			mInstance = new UncaughtException();
		}
		return mInstance;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("UncaughtException", "uncaught in " + thread.getName() + " on " + mContext, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
