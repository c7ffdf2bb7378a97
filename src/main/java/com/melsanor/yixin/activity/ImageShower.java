/*
 * Shows a single image, taken from the intent's "url" extra, in a zoomable ImageControl. onCreate
 * configures the shared image loader and starts an asynchronous load that displays a placeholder.
 * When that load completes, init loads the same URL again synchronously and passes the bitmap and
 * the usable screen size to the view. Touch events reaching the activity are forwarded to the
 * view's gesture methods.
 */
package com.melsanor.yixin.activity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.jaldelix.bbtdoctor.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.app.XXApp;

import me.maxwin.view.ImageControl;


public class ImageShower extends BaseActivity {

	private ImageControl iv_big;
	String url;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	DisplayImageOptions photooptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshower);
		XXApp.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);

		iv_big = (ImageControl) findViewById(R.id.iv_big);
		url = getIntent().getStringExtra("url");
		imageLoader = ImageLoader.getInstance();
		// The loader runs its threads two steps below normal priority, serves the newest request
		// first and keeps at most 60 files in the disc cache, named by MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).discCacheFileCount(60)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();

		// One drawable serves as the loading, empty-URI and failure image. Images are cached in
		// memory and on disc, and RGB_565 stores two bytes per pixel.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.wxxmpp_icon_gallery_normal)
				.showImageForEmptyUri(R.drawable.wxxmpp_icon_gallery_normal).showImageOnFail(R.drawable.wxxmpp_icon_gallery_normal)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// These options have no placeholders, so loadImageSync returns either the image itself or
		// null.
		photooptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.displayImage(url, iv_big, options, new ImageLoadingListener()
		{

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				System.out.println("onLoadingStarted--imageUri--" + imageUri + "--view--" + view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				System.out.println("onLoadingFailed--imageUri--" + imageUri + "--view--" + view + "--failReason--" + failReason);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				System.out.println("onLoadingComplete----imageUri--" + imageUri + "--view--" + view + "--loadedImage--" + loadedImage);
				// The view is set up only on completion; after a failure or cancellation it keeps
				// the placeholder.
				init(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
		System.out.println("url---" + url);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Forward touch gestures to the zoomable image view
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			iv_big.mouseDown(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			iv_big.mousePointDown(event);

			break;
		case MotionEvent.ACTION_MOVE:
			iv_big.mouseMove(event);
			break;
		case MotionEvent.ACTION_UP:
			iv_big.mouseUp();
			break;
		// Lifting one of several fingers is ignored; only the last finger's ACTION_UP reaches
		// mouseUp.
		case MotionEvent.ACTION_POINTER_UP:
			break;
		}
		// The event still goes to the superclass, and its result is returned.
		return super.onTouchEvent(event);
	}

	private void init(Bitmap bmp) {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is taken as the status bar height. Example: a 1280-pixel
		// display with a frame top of 50 leaves a screenH of 1230.
		int statusBarHeight = frame.top;

		int screenW = getWindowManager().getDefaultDisplay().getWidth();
		int screenH = getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight;

		Bitmap bitmap = imageLoader.loadImageSync(url, photooptions);
		// If the synchronous load returns null, a toast is shown and the view is not initialized.
		if (bitmap != null) {
			iv_big.imageInit(bitmap, screenW, screenH, statusBarHeight, new ImageControl.ICustomMethod() {
				@Override
				public void customMethod(Boolean currentStatus) {
				}
			});
		} else {
			Toast.makeText(this, "图片加载失败，请稍候再试！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics calls run only when the inherited isFlag is set.
		if (isFlag) {
			MobclickAgent.onPageStart(this.getClass().getName());
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isFlag) {
			MobclickAgent.onPageEnd(this.getClass().getName());
			MobclickAgent.onPause(this);
		}
	}

}
