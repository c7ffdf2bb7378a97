/*
 * Shows the certificate-upload step of the profile. Its hint text is rendered from HTML with two
 * colors, and tapping iv_add asks the host UserDataActivity to open its popup through showPop.
 */
package com.wangjie.fragmenttabhost;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;
import com.melsanor.yixin.activity.BaseFragment;
import com.melsanor.yixin.activity.UserDataActivity;

public class UserDataTwoFregment extends BaseFragment implements View.OnClickListener{
	public ImageView iv_add;
	private UserDataActivity mActivity;
	private View mView;
	private TextView tv_2;
	String str1 = "患者等其他第三方均不可见";
	/**
	 * Html.fromHtml turns these font tags into a grey instruction followed by the str1 note in
	 * blue.
	 */
	String str2 = "<font color='#717171'>请上传您的医师资格证、医师执业证、医院工作胸牌。"+"</font>"+"<font color= '#2cb9ee'>"+str1+"</font>";
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host to be a UserDataActivity; both views are then looked up
		// through it.
		mActivity= (UserDataActivity) getActivity();
		mView = getView();
		tv_2 =(TextView) mActivity.findViewById(R.id.tv_2);
		iv_add =(ImageView) mActivity.findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		tv_2.setText(Html.fromHtml(str2));
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fregment_userdatatwo, container, false);
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override 
	public void onDestroy() {
		super.onDestroy();
		System.out.println("EEEEEEEEEEEE____onDestroy");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add:
			mActivity.showPop();	
			break;

		default:
			break;
		}
	}

}
