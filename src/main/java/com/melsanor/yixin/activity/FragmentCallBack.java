/*
 * Lets fragments reach the app's XXService and its MainActivity.
 */
package com.melsanor.yixin.activity;

import com.wangjie.fragmenttabhost.MainActivity;
import com.selrelio.service.XXService;

public interface FragmentCallBack {
	public XXService getService();
	public MainActivity getMainActivity();
}
