package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An empty view filling the window: when the soft keyboard opens the window shrinks and so does
 * this view, and the listener hears of it, with how far the height moved.
 */
public class SoftKeyBoardSatusView extends View {

	public interface SoftkeyBoardListener {
		void keyBoardStatus(int w, int h, int oldw, int oldh);

		void keyBoardVisable(int move);

		void keyBoardInvisable(int move);
	}

	private SoftkeyBoardListener mListener;

	public SoftKeyBoardSatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSoftKeyBoardListener(SoftkeyBoardListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener == null || oldw == 0 || oldh == 0) {
			return;
		}
		mListener.keyBoardStatus(w, h, oldw, oldh);
		if (h < oldh) {
			mListener.keyBoardVisable(oldh - h);
		} else if (h > oldh) {
			mListener.keyBoardInvisable(h - oldh);
		}
	}
}
