/*
 * Returns a cached Drawable for an image URL, or downloads it on a new thread, stores it in
 * ImageUtil's static cache under a lock on that map, and hands it to the callback on the thread
 * that called loadDrawable.
 */
package cn.jalvador.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

/**
 * @function:异步加载图片的方法（实现图片的缓存）(工具类)
 */
public class AsyncImageLoader {
	
	/**
	 * @param imageUrl
	 *            图片地址
	 * @param callback
	 *            异步加载完成后的回调函数
	 * @return 缓存中已有的图片，没有则返回null并在加载完成后回调
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		
		try{
			Util.print("图片地址:" + imageUrl);
			
			// A key stored with a null value falls through to a fresh download.
			synchronized (ImageUtil.imageCache) {
				if (ImageUtil.imageCache.containsKey(imageUrl)) {
					Drawable drawable = ImageUtil.get(imageUrl);
					if (drawable != null) {
						return drawable;
					}
				}
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}

		// The no-arg Handler binds to the calling thread's Looper, so the caller must run on a
		// thread that has one, such as the main thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				callback.imageLoaded((Drawable) msg.obj, StringUtil.isString(imageUrl));
			}
		};

		new Thread() {
			public void run() {
				try{
					Drawable drawable = loadImageFromUrl(StringUtil.isString(imageUrl));
					// A failed download sends no message, so the callback never runs and the null
					// return is the only result.
					if (drawable != null) {
						//图片不为空的情况下才缓存数据
						synchronized (ImageUtil.imageCache) {
							ImageUtil.add(imageUrl, drawable);
						}
						handler.sendMessage(handler.obtainMessage(0, drawable));
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}.start();
		
		return null;
	}

	/**
	 * @param imageUrl
	 * @return
	 * @function:根据图片地址获取图片信息
	 */
	protected Drawable loadImageFromUrl(String imageUrl) {
		Drawable drawable = null;
		try {
			drawable = Drawable.createFromStream(NetTool.GET(StringUtil.isString(imageUrl)), "src");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return drawable;
	}

	/**
	 * 图片异步加载完成后的回调
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable drawable, String imageUrl);
	}
}
