/*
 * showValue stores the value and total, then either redraws once or runs a 0-to-1 animator whose
 * phase scales both the arc's sweep and the number shown, so both grow together. onDraw derives
 * every shape from the view's current size, and onTouchEvent sets the value straight from the
 * touch angle with phase 1. The setters only store values and never call invalidate, so they show
 * at the next draw.
 */
package me.maxwin.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a value out of a total as a ring: a dimmed full circle, the share drawn over it in the
 * value colour, and the value with its unit in the middle. With touch enabled, touching the ring
 * sets the value, in steps of the step size.
 */
public class CircleDisplay extends View {

	private Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	private float mValue;
	private float mTotal = 100f;
	private float mPhase = 1f;
	private int mAnimDuration = 1000;
	private float mValueWidthPercent = 50f;
	private int mFormatDigits = 0;
	private int mDimAlpha = 80;
	private boolean mTouchEnabled = true;
	private float mStepSize = 1f;
	private String mUnit = "";

	public CircleDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		mArcPaint.setColor(Color.rgb(192, 255, 140));
		mInnerPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(24f * getResources().getDisplayMetrics().density);
	}

	public void showValue(float toShow, float total, boolean animated) {
		mValue = toShow;
		mTotal = total;
		if (animated) {
			ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
			animator.setDuration(mAnimDuration);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mPhase = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			animator.start();
		} else {
			mPhase = 1f;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mArcPaint.setAlpha(mDimAlpha);
		canvas.drawCircle(cx, cy, radius, mArcPaint);
		// The same paint draws the dimmed circle and the arc, so full opacity must be restored
		// here before the arc.
		mArcPaint.setAlpha(255);
		// Starts at 270 degrees, the top, and sweeps clockwise: a value of 25 out of a total of
		// 100 at phase 1 sweeps 90 degrees, to three o'clock.
		canvas.drawArc(mOval, 270, 360f * mValue / mTotal * mPhase, true, mArcPaint);
		// Covers the middle and leaves a ring; at 50 percent the inner radius is half the outer
		// one.
		canvas.drawCircle(cx, cy, radius * (100f - mValueWidthPercent) / 100f, mInnerPaint);
		String text = String.format("%." + mFormatDigits + "f", mValue * mPhase) + " " + mUnit;
		// Ascent is negative, so this moves the baseline down until the text is centred vertically
		// on cy.
		canvas.drawText(text, cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!mTouchEnabled) {
			return super.onTouchEvent(e);
		}
		// Gives the angle clockwise from twelve o'clock: a touch straight right of centre gives
		// 90, and straight left gives -90, which becomes 270 below.
		double angle = Math.toDegrees(Math.atan2(e.getX() - getWidth() / 2f, getHeight() / 2f - e.getY()));
		if (angle < 0) {
			angle += 360;
		}
		// With a total of 100 and a step of 5, a 90-degree touch gives 25 / 5 = 5 steps, so the
		// value is 25.
		mValue = Math.round(angle / 360 * mTotal / mStepSize) * mStepSize;
		mPhase = 1f;
		invalidate();
		return true;
	}

	public void setAnimDuration(int durationMillis) {
		mAnimDuration = durationMillis;
	}

	public void setTextSize(float size) {
		mTextPaint.setTextSize(size * getResources().getDisplayMetrics().density);
	}

	public void setValueWidthPercent(float percent) {
		mValueWidthPercent = percent;
	}

	public void setFormatDigits(int digits) {
		mFormatDigits = digits;
	}

	public void setDimAlpha(int alpha) {
		mDimAlpha = alpha;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setUnit(String unit) {
		mUnit = unit;
	}

	public void setStepSize(float stepSize) {
		mStepSize = stepSize;
	}

	public void setColor(int color) {
		mArcPaint.setColor(color);
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
	}
}
