/*
 * Draws each PieData as a filled wedge of the largest circle centred in the view, going clockwise
 * from the top. Its label plus "%" is written at 60% of the radius along the wedge's middle angle.
 * setChartData replaces the list and redraws.
 */
package me.maxwin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.xclcharts.chart.PieData;

import java.util.LinkedList;

/**
 * A pie chart of the given slices: each slice takes its percentage of the circle in its colour,
 * with its label written in it.
 */
public class PieChart01View extends View {

	private LinkedList<PieData> mChartData = new LinkedList<PieData>();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	public PieChart01View(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLabelPaint.setColor(Color.WHITE);
		mLabelPaint.setTextAlign(Paint.Align.CENTER);
		mLabelPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public void setChartData(LinkedList<PieData> data) {
		mChartData = data;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Canvas angles start at three o'clock and grow clockwise, so 270 is twelve o'clock.
		float start = 270f;
		for (PieData slice : mChartData) {
			// Percentage times 3.6 gives degrees: 25 becomes a 90-degree wedge. The wedges close
			// the circle only when the percentages sum to 100.
			float sweep = (float) (slice.getPercentage() * 3.6);
			mPaint.setColor(slice.getSliceColor());
			canvas.drawArc(mOval, start, sweep, true, mPaint);
			double mid = Math.toRadians(start + sweep / 2);
			canvas.drawText(slice.getLabel() + "%", cx + (float) Math.cos(mid) * radius * 0.6f,
					cy + (float) Math.sin(mid) * radius * 0.6f, mLabelPaint);
			start += sweep;
		}
	}
}
