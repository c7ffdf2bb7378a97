/*
 * Hides or shows the soft keyboard through InputMethodManager; the delayed variant posts
 * showSoftInput on the view's queue to run after 300 ms.
 */
package cn.jalvador.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {
	/**
	 * 隐藏软键盘
	 * 
	 * @param acitivity
	 */
	public static void hideSoftInput(Activity acitivity) {
		InputMethodManager imm = (InputMethodManager) acitivity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		View view = acitivity.getWindow().getDecorView();

		// HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 弹出软键盘
	 * @param et
	 */
	public static void showSoftInput(EditText et) {
		// Focus comes first because the input method attaches to the focused view.
		et.requestFocus();
		InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		
		imm.showSoftInput(et, 0);
	}
	
	/**
	 * 延时弹出软键盘
	 * @param et
	 */
	public static void showSoftInputDelay(final EditText et) {
		et.postDelayed(new Runnable(){

			@Override
			public void run() {
				showSoftInput(et);
			}
	    	}, 300);
	}
}
