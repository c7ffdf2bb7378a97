package com.eoe.tampletfragment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The title bar with a second, smaller title (the period shown) and a clickable middle.
 */
public class TitleView2 extends TitleView {

	public TitleView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitle1(String text) {
		mTitle1.setText(text);
		mTitle1.setVisibility(View.VISIBLE);
	}

	public void setMiddleButton(OnMiddleButtonClickListener listener) {
		setmOnMiddleButtonClicklistener(listener);
	}
}
