// Stand-in for the kankan wheel's WheelView: draws the adapter's current item (with the label after it)
// between two lines, and its visible neighbours above and below; a vertical drag moves the current item
// one step per item height. A cyclic wheel wraps around at both ends.
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WheelView extends View {

	/** Added to TEXT_SIZE to give each item's height, in pixels; set by the screens for the display. */
	public static int ADDITIONAL_ITEM_HEIGHT = 15;
	/** Item text size, in pixels. */
	public static int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	/** As set; getCurrentItem() brings it into the adapter's range. */
	private int currentItem;
	private int visibleItems = 5;
	private String label;
	private boolean cyclic;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private float dragOffset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = getCurrentItem();
		invalidateLayouts();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidateLayouts();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidateLayouts();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return inRange(currentItem);
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** There is no scrolling animation: the item changes at once either way. */
	public void setCurrentItem(int index, boolean animated) {
		int old = getCurrentItem();
		currentItem = index;
		int now = getCurrentItem();
		if (now != old) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, now);
			}
		}
		invalidate();
	}

	public void invalidateLayouts() {
		requestLayout();
		invalidate();
	}

	/** The text of the item at index (wrapped when cyclic), or null when there is none. */
	public String getTextItem(int index) {
		int count = adapter != null ? adapter.getItemsCount() : 0;
		if (count == 0) {
			return null;
		}
		if (cyclic) {
			index = (index % count + count) % count;
		}
		return index >= 0 && index < count ? adapter.getItem(index) : null;
	}

	private int inRange(int index) {
		int count = adapter != null ? adapter.getItemsCount() : 0;
		if (count == 0) {
			return index;
		}
		return cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
	}

	private int getItemHeight() {
		return TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		float width = 0;
		for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
			width = Math.max(width, paint.measureText(adapter.getItem(i)));
		}
		if (label != null) {
			width += paint.measureText(" " + label);
		}
		setMeasuredDimension(
				resolveSize((int) width + TEXT_SIZE + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(visibleItems * getItemHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		float baseline = -(paint.ascent() + paint.descent()) / 2;
		int current = getCurrentItem();
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			String text = getTextItem(current + i);
			if (text != null) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(text, centerX, centerY + i * itemHeight + dragOffset + baseline, paint);
			}
		}
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		String text = getTextItem(current);
		if (label != null && label.length() > 0 && text != null) {
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(" " + label, centerX + paint.measureText(text) / 2, centerY + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			int steps = (int) (dragOffset / getItemHeight());
			if (steps != 0) {
				dragOffset -= steps * getItemHeight();
				int target = getCurrentItem() - steps;
				if (!cyclic && inRange(target) != target) {
					dragOffset = 0;
				}
				setCurrentItem(target);
			}
			break;
		default:
			dragOffset = 0;
			break;
		}
		invalidate();
		return true;
	}
}
