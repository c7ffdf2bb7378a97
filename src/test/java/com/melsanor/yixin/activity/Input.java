package com.melsanor.yixin.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;

/** A user's photo pick and voice recording on the chat screens. */
public class Input {

	/** Taps the photo button and the album in the sheet, and picks a small JPEG as the gallery returns it. */
	public static void pickPhoto(Activity chat) throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		chat.findViewById(com.jaldelix.bbtdoctor.R.id.iv_image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(com.jaldelix.bbtdoctor.R.id.item_popupwindows_Photo).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	/**
	 * Holds the record button for a second and lets go. Robolectric's MediaRecorder writes no file,
	 * so the audio goes where the button names it, by the clock time of the press.
	 */
	public static void record(View button, byte[] audio) throws Exception {
		long t = SystemClock.uptimeMillis(), from = System.currentTimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (long ms = from; ms <= System.currentTimeMillis(); ms++) {
			Files.write(new File(Environment.getExternalStorageDirectory(), "yixinVoice/" + ms + ".amr").toPath(), audio);
		}
		Thread.sleep(1100);
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
