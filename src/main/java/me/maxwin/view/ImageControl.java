/*
 * Pinch-zoom and drag of one bitmap through the view's image matrix. imageInit must run first,
 * since it sets the fit scale and the centred starting matrix. Each gesture begins by copying
 * mMatrix into mSavedMatrix. Every mouseMove then rebuilds mMatrix from that copy plus the whole
 * offset or scale since then, so moves do not pile up on each other.
 */
package me.maxwin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted to the screen; one finger drags it, two fingers pinch-zoom it. The owner
 * forwards its touch events to mouseDown, mousePointDown, mouseMove and mouseUp.
 */
public class ImageControl extends ImageView {

	public interface ICustomMethod {
		/** Told after each gesture whether the image is now zoomed in. */
		void customMethod(Boolean currentStatus);
	}

	private Matrix mMatrix = new Matrix();
	private Matrix mSavedMatrix = new Matrix();
	private float mStartX, mStartY;
	private float mStartDistance;
	private float mMidX, mMidY;
	private boolean mZooming;
	private float mFitScale = 1f;
	private ICustomMethod mCustomMethod;

	public ImageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void imageInit(Bitmap bitmap, int screenW, int screenH, int statusBarHeight, ICustomMethod customMethod) {
		mCustomMethod = customMethod;
		setImageBitmap(bitmap);
		setScaleType(ScaleType.MATRIX);
		// The smaller ratio makes the whole bitmap fit: a 1000x500 bitmap on a 500x800 screen
		// gives min(0.5, 1.6) = 0.5, so it shows at 500x250, shifted down by (800 - 250) / 2 =
		// 275.
		mFitScale = Math.min((float) screenW / bitmap.getWidth(), (float) screenH / bitmap.getHeight());
		mMatrix.reset();
		mMatrix.postScale(mFitScale, mFitScale);
		mMatrix.postTranslate((screenW - bitmap.getWidth() * mFitScale) / 2,
				(screenH - bitmap.getHeight() * mFitScale) / 2);
		setImageMatrix(mMatrix);
	}

	public void mouseDown(MotionEvent event) {
		mSavedMatrix.set(mMatrix);
		mStartX = event.getX();
		mStartY = event.getY();
		mZooming = false;
	}

	public void mousePointDown(MotionEvent event) {
		mStartDistance = distance(event);
		// Fingers under 10 px apart are not taken as a pinch, which also keeps mouseMove from
		// dividing by a tiny start distance.
		if (mStartDistance > 10f) {
			mSavedMatrix.set(mMatrix);
			mMidX = (event.getX(0) + event.getX(1)) / 2;
			mMidY = (event.getY(0) + event.getY(1)) / 2;
			mZooming = true;
		}
	}

	public void mouseMove(MotionEvent event) {
		mMatrix.set(mSavedMatrix);
		// While zooming with only one finger left, the matrix stays at the snapshot; it does not
		// switch to dragging.
		if (mZooming && event.getPointerCount() > 1) {
			float scale = distance(event) / mStartDistance;
			mMatrix.postScale(scale, scale, mMidX, mMidY);
		} else if (!mZooming) {
			mMatrix.postTranslate(event.getX() - mStartX, event.getY() - mStartY);
		}
		setImageMatrix(mMatrix);
	}

	public void mouseUp() {
		mZooming = false;
		if (mCustomMethod != null) {
			float[] values = new float[9];
			mMatrix.getValues(values);
			// True only when the scale is past the fitted one, so zooming out below the fit also
			// reports false.
			mCustomMethod.customMethod(values[Matrix.MSCALE_X] > mFitScale);
		}
	}

	private float distance(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return 0f;
		}
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
