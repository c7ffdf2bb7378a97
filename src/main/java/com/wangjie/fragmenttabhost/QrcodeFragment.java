/*
 * Builds the page's whole view in code, without a layout: a single centred TextView holding the
 * scan prompt.
 */
package com.wangjie.fragmenttabhost;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Registration page for registering by scanning a QR code.
 */
public class QrcodeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Made anew on each onCreateView; the fragment keeps no reference to it.
		TextView text = new TextView(getActivity());
		text.setGravity(Gravity.CENTER);
		text.setText("请扫描二维码完成注册");
		return text;
	}
}
