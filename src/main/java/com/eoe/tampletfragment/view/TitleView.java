/*
 * Builds the title bar from a layout and offers setters for its text, buttons and visibility.
 * Clicks on the left button, the right button and the middle area go to whichever listener was
 * registered for each. Listeners start null, and a click with no listener does nothing.
 * setLeftButton and setRightButton each show their button and store its listener in one call.
 */
package com.eoe.tampletfragment.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;

/**
 * Title bar: a left button (id left_btn), the title in the middle, a right button (id right_btn)
 * with a "new" badge, and a progress bar shown while connecting. The buttons hand themselves to the
 * listeners, so one onClick(View) can switch on R.id.left_btn and R.id.right_btn.
 */
public class TitleView extends RelativeLayout implements View.OnClickListener {

	public interface OnLeftButtonClickListener {
		void onClick(View button);
	}

	public interface OnRightButtonClickListener {
		void onClick(View button);
	}

	public interface OnMiddleButtonClickListener {
		void onClick(View button);
	}

	private Button mLeftBtn;
	private Button mRightBtn;
	private TextView mTitle;
	/**
	 * Protected so TitleView2 can fill and show the second title.
	 */
	protected TextView mTitle1;
	private View mMiddle;
	private ProgressBar mProgressBar;
	private View mRightMind;
	private OnLeftButtonClickListener mOnLeftButtonClickListener;
	private OnRightButtonClickListener mOnRightButtonClickListener;
	private OnMiddleButtonClickListener mOnMiddleButtonClickListener;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this view puts the layout's children inside it, which the findViewById
		// calls below depend on.
		LayoutInflater.from(context).inflate(R.layout.title_view, this, true);
		// 48 dp converted to pixels, e.g. 96 at a density of 2.0.
		setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
		// A background given in the layout attributes is kept; the default colour is set only when
		// none was given.
		if (getBackground() == null) {
			setBackgroundColor(0xff3fa9f5);
		}
		mLeftBtn = (Button) findViewById(R.id.left_btn);
		mRightBtn = (Button) findViewById(R.id.right_btn);
		mTitle = (TextView) findViewById(R.id.title_view_text);
		mTitle1 = (TextView) findViewById(R.id.title_view_text1);
		mMiddle = findViewById(R.id.title_view_middle);
		mProgressBar = (ProgressBar) findViewById(R.id.title_view_progress);
		mRightMind = findViewById(R.id.title_view_mind);
		// All three clickable parts report to this view, and onClick passes each click on to that
		// part's own listener.
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mMiddle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mLeftBtn && mOnLeftButtonClickListener != null) {
			mOnLeftButtonClickListener.onClick(v);
		} else if (v == mRightBtn && mOnRightButtonClickListener != null) {
			mOnRightButtonClickListener.onClick(v);
		} else if (v == mMiddle && mOnMiddleButtonClickListener != null) {
			mOnMiddleButtonClickListener.onClick(v);
		}
	}

	public void setTitle(String text) {
		mTitle.setText(text);
	}

	public void setLeftButton(String text, OnLeftButtonClickListener listener) {
		mLeftBtn.setText(text);
		mLeftBtn.setVisibility(View.VISIBLE);
		mOnLeftButtonClickListener = listener;
	}

	public void setLeftButtonBackgroundResource(int resid) {
		mLeftBtn.setBackgroundResource(resid);
	}

	public void setRightButton(String text, OnRightButtonClickListener listener) {
		mRightBtn.setText(text);
		mRightBtn.setVisibility(View.VISIBLE);
		mOnRightButtonClickListener = listener;
	}

	public void setRightButtonBg(Activity activity, int resid) {
		mRightBtn.setBackgroundResource(resid);
	}

	/**
	 * A height of 0 (a screen width the callers have no size for) keeps the button's own size.
	 */
	public void setRightButtonBg(Activity activity, int resid, int height, int width) {
		mRightBtn.setBackgroundResource(resid);
		if (height != 0) {
			// The button's existing params are changed and set back, so the new size takes effect
			// on the next layout.
			ViewGroup.LayoutParams lp = mRightBtn.getLayoutParams();
			lp.height = height;
			lp.width = width;
			mRightBtn.setLayoutParams(lp);
		}
	}

	public void setMassRightButtonBg(Activity activity, int resid) {
		mRightBtn.setBackgroundResource(resid);
	}

	/**
	 * Callers use this to change the button text after setup, as the picture grid does to show its
	 * count.
	 */
	public Button getRightButton() {
		return mRightBtn;
	}

	public View getRightMind() {
		return mRightMind;
	}

	public void showRightButton() {
		mRightBtn.setVisibility(View.VISIBLE);
	}

	public void hiddenRightButton() {
		mRightBtn.setVisibility(View.GONE);
	}

	public void showTitleProgressBar() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	public void hiddenTitleProgressBar() {
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * The only way to set the middle listener; TitleView2.setMiddleButton calls it.
	 */
	public void setmOnMiddleButtonClicklistener(OnMiddleButtonClickListener listener) {
		mOnMiddleButtonClickListener = listener;
	}
}
