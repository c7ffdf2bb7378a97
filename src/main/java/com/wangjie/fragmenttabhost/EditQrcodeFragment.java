package com.wangjie.fragmenttabhost;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Registration page where the code under the QR code is typed in instead.
 */
public class EditQrcodeFragment extends Fragment {

	public EditText edit_qr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		edit_qr = new EditText(getActivity());
		edit_qr.setHint("请输入二维码下方的编码");
		return edit_qr;
	}
}
