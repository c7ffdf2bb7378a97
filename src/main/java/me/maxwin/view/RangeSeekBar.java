/*
 * Keeps both thumbs as normalized positions from 0 to 1 between the absolute bounds, and converts
 * only at the edges: normalize for the setters, denormalize for the listener, toX for drawing. A
 * touch picks the nearer thumb on down and moves only that thumb until up. Each move is clamped so
 * that min never passes max.
 */
package me.maxwin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs choosing a range between an absolute minimum and maximum. Dragging a
 * thumb tells the listener the new range; the setters do not.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private final T mAbsoluteMin;
	/**
	 * The bounds as doubles; mAbsoluteMin is kept as T so that denormalize can tell which Number
	 * type to return.
	 */
	private final double mMin, mMax;
	private double mNormalizedMin = 0d, mNormalizedMax = 1d;
	private boolean mDraggingMin;
	private final float mThumbRadius;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRangeSeekBarChangeListener<T> mListener;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		mAbsoluteMin = absoluteMinValue;
		mMin = absoluteMinValue.doubleValue();
		mMax = absoluteMaxValue.doubleValue();
		mThumbRadius = 12 * getResources().getDisplayMetrics().density;
	}

	public void setSelectedMinValue(T value) {
		// Clamped only against the other thumb, so the selected min never ends above the max.
		mNormalizedMin = Math.min(normalize(value), mNormalizedMax);
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		mNormalizedMax = Math.max(normalize(value), mNormalizedMin);
		invalidate();
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		mListener = listener;
	}

	private double normalize(T value) {
		// Equal bounds would divide by zero, so every value maps to 0 then; with bounds 0..24, a
		// value of 6 gives 0.25.
		return mMax == mMin ? 0d : (value.doubleValue() - mMin) / (mMax - mMin);
	}

	@SuppressWarnings("unchecked")
	private T denormalize(double normalized) {
		// Integer and Long results are rounded to the nearest: bounds 0..24 at 0.3 give 7.2,
		// returned as 7.
		double v = mMin + normalized * (mMax - mMin);
		if (mAbsoluteMin instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(v));
		}
		if (mAbsoluteMin instanceof Long) {
			return (T) Long.valueOf(Math.round(v));
		}
		if (mAbsoluteMin instanceof Float) {
			return (T) Float.valueOf((float) v);
		}
		return (T) Double.valueOf(v);
	}

	private float toX(double normalized) {
		// Thumb centres stay one radius inside each edge so the circles are drawn whole: on a 300
		// px bar with radius 12, 0 maps to 12 and 1 maps to 288.
		return (float) (mThumbRadius + normalized * (getWidth() - 2 * mThumbRadius));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is fixed at three thumb radii; width is whatever the parent offers.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (mThumbRadius * 3));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		mPaint.setStrokeWidth(mThumbRadius / 3);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawLine(mThumbRadius, cy, getWidth() - mThumbRadius, cy, mPaint);
		mPaint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
		canvas.drawLine(toX(mNormalizedMin), cy, toX(mNormalizedMax), cy, mPaint);
		canvas.drawCircle(toX(mNormalizedMin), cy, mThumbRadius, mPaint);
		canvas.drawCircle(toX(mNormalizedMax), cy, mThumbRadius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Inverse of toX, clamped to 0..1 so a drag beyond either end pins the thumb there.
		double touched = (event.getX() - mThumbRadius) / (getWidth() - 2 * mThumbRadius);
		touched = Math.max(0d, Math.min(1d, touched));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb wins. When both thumbs sit on one spot the distances tie, so a
			// touch to its left takes min and any other touch takes max, letting the pair be
			// pulled apart either way.
			mDraggingMin = Math.abs(touched - mNormalizedMin) < Math.abs(touched - mNormalizedMax)
					|| (mNormalizedMin == mNormalizedMax && touched < mNormalizedMin);
			// Keeps scrolling parents from taking the drag over.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (mDraggingMin) {
				mNormalizedMin = Math.min(touched, mNormalizedMax);
			} else {
				mNormalizedMax = Math.max(touched, mNormalizedMin);
			}
			invalidate();
			if (mListener != null) {
				// The listener hears of every move, not only the release.
				mListener.onRangeSeekBarValuesChanged(this, denormalize(mNormalizedMin), denormalize(mNormalizedMax));
			}
			break;
		}
		return true;
	}
}
