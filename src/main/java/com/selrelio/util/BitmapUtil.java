package com.selrelio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	/** The drawable resId, decoded and scaled to width x height. */
	public static Bitmap ReadBitmapById(Context context, int resId, int width, int height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
