package com.selrelio.util;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class MoveBg {

	/** Slides the tab underline from (startX, startY) to (toX, toY) and leaves it there. */
	public static void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(200);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
}
