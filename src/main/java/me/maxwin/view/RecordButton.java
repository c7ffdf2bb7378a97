/*
 * Each press starts a new recording, named by the current time in milliseconds, in "yixinVoice" on
 * external storage and capped at MAX_DURATION. Release or cancel stops it. A cancel, or a length
 * under one second, deletes the file; otherwise the listener gets the path and the length.
 */
package me.maxwin.view;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.quarevia.util.chat.VoiceRecorder;
import com.selrelio.util.T;

import java.io.File;

/**
 * Hold to record a voice message (an AMR file), release to send it: the listener gets the file's
 * path and its length in seconds. Recordings under a second are dropped.
 */
public class RecordButton extends Button {

	public interface OnFinishedRecordListener {
		void onFinishedRecord(String audioPath, int time);
	}

	private static final int MAX_DURATION = 60 * 1000;
	private OnFinishedRecordListener mListener;
	private VoiceRecorder mRecorder = new VoiceRecorder();
	private String mPath;
	private long mStartTime;

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("按住 说话");
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			File dir = new File(Environment.getExternalStorageDirectory(), "yixinVoice");
			dir.mkdirs();
			mPath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
			mStartTime = System.currentTimeMillis();
			mRecorder.startRecord(mPath, MAX_DURATION);
			setText("松开 结束");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRecorder.stopRecord();
			setText("按住 说话");
			// Truncated to whole seconds: a 1.9 s press counts as 1, a 0.9 s press as 0 and is
			// dropped.
			int time = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
			// A cancel drops the file whatever its length, but the too-short toast shows only when
			// time is under one second.
			if (event.getAction() == MotionEvent.ACTION_CANCEL || time < 1) {
				new File(mPath).delete();
				if (time < 1) {
					T.showShort(getContext(), "录音时间太短");
				}
			} else if (mListener != null) {
				mListener.onFinishedRecord(mPath, time);
			}
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view; without it the
		// ACTION_UP that stops the recording would not arrive.
		return true;
	}
}
