/*
 * Draws 27 index letters in equal slices of the view's height and maps each touch to the slice
 * under it, highlighting that letter while the finger is down.
 */
package com.example.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index down the right of a sorted list: touching or sliding over a letter tells the
 * listener and shows the letter large in the TextView set with setTextView.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener mListener;
	/**
	 * Index of the highlighted letter; -1 means none, as after the finger lifts.
	 */
	private int mChoose = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float singleHeight = (float) getHeight() / b.length;
		for (int i = 0; i < b.length; i++) {
			mPaint.setColor(i == mChoose ? Color.rgb(0x33, 0xb5, 0xe5) : Color.GRAY);
			// Each letter sits on the bottom of its slice, raised by the font descent, so
			// descenders stay inside the slice.
			canvas.drawText(b[i], getWidth() / 2f, singleHeight * (i + 1) - mPaint.descent(), mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// E.g. a height of 540 and a y of 100 give 100 / 540 × 27 = 5, which is "F"; touches below
		// the view give 27 or more and fail the range check.
		int c = (int) (event.getY() / getHeight() * b.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (c != mChoose && c >= 0 && c < b.length) {
			mChoose = c;
			if (mListener != null) {
				mListener.onTouchingLetterChanged(b[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(b[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Returning true keeps the rest of the gesture coming here, including the moves and the
		// lift.
		return true;
	}
}
