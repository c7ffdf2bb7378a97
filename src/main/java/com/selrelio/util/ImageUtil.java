package com.selrelio.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.jaldelix.bbtdoctor.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * The shared image loader, set up as the image adapters set it up, with its two display options.
 */
public class ImageUtil {
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions photooptions;

	public ImageUtil(Context context) {
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).discCacheFileCount(60)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		imageLoader.init(config);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.wxxmpp_icon_gallery_normal)
				.showImageForEmptyUri(R.drawable.wxxmpp_icon_gallery_normal).showImageOnFail(R.drawable.wxxmpp_icon_gallery_normal)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		photooptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/** With the gallery placeholder while loading, for an empty url and on failure. */
	public DisplayImageOptions getImageDisplayImageOptions() {
		return options;
	}

	/** Without a placeholder. */
	public DisplayImageOptions getImageDisplayImageOptions2() {
		return photooptions;
	}
}
