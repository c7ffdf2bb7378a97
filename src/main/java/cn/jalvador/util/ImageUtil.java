/*
 * Keeps process-wide static image caches and maps the screen height to fixed grid sizes.
 * imageCache holds strong references in a plain HashMap; AsyncImageLoader reads and fills it while
 * synchronized on the map, but add and get take no lock themselves. winJudgmentSize builds a new
 * map on each call and touches neither cache.
 */
package cn.jalvador.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * @TODO 图片相关的工具类
 */
public class ImageUtil {
	
	/**
	 * 定义图片缓存机制
	 */
	public static HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();
	/**
	 * Values are SoftReferences, so the garbage collector may clear a bitmap and leave its key
	 * mapped to a reference whose get() returns null.
	 */
	public static HashMap<String, SoftReference<Bitmap>> imageBitmap = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * winJudgmentSize(根据屏幕分辨率设制具体数据的大小：宽*高)
	 * @param mActivity
	 * @return
	 */
	public static HashMap<String, Integer> winJudgmentSize(Activity mActivity){
		
		// Every branch, default included, puts the same five keys, so callers can read any of them
		// without a null check.
		HashMap<String, Integer> map = new HashMap<String, Integer>();

		DisplayMetrics dm = new DisplayMetrics();
		// Pixel sizes follow the current rotation, so a 480x800 screen reports height 800 in
		// portrait and 480 in landscape.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;

		// Only an exact height match picks a size set: 800 and 640 both give 304x380 with spacing
		// -50 and 140x140, while 720 falls to the default.
		switch(h_screen){
		
			case 320:
				map.put("homeGridViewWidth", 88);
				map.put("homeGridViewHeight", 110);
				map.put("homeGridViewSpacing", -10);

				map.put("shoppingGridViewWidth", 70);
				map.put("shoppingGridViewHeight", 70);
				break;

			case 400:
				map.put("homeGridViewWidth", 88);
				map.put("homeGridViewHeight", 110);
				map.put("homeGridViewSpacing", -10);

				map.put("shoppingGridViewWidth", 70);
				map.put("shoppingGridViewHeight", 70);
				break;
				
			case 800:
				map.put("homeGridViewWidth", 304);
				map.put("homeGridViewHeight", 380);
				map.put("homeGridViewSpacing", -50);

				map.put("shoppingGridViewWidth", 140);
				map.put("shoppingGridViewHeight", 140);
				break;
				
			case 1280:

				System.out.println("i am good-------------");

				map.put("homeGridViewWidth", 488);
				map.put("homeGridViewHeight", 640);
				map.put("homeGridViewSpacing", -100);

				map.put("shoppingGridViewWidth", 200);
				map.put("shoppingGridViewHeight", 200);
				break;
				
			case 432:
				map.put("homeGridViewWidth", 160);
				map.put("homeGridViewHeight", 200);
				map.put("homeGridViewSpacing", -10);

				map.put("shoppingGridViewWidth", 50);
				map.put("shoppingGridViewHeight", 50);
				break;
				
			case 480:
				map.put("homeGridViewWidth", 152);
				map.put("homeGridViewHeight", 190);
				map.put("homeGridViewSpacing", -25);

				map.put("shoppingGridViewWidth", 90);
				map.put("shoppingGridViewHeight", 90);
				break;
				
			case 640:
				map.put("homeGridViewWidth", 304);
				map.put("homeGridViewHeight", 380);
				map.put("homeGridViewSpacing", -50);

				map.put("shoppingGridViewWidth", 140);
				map.put("shoppingGridViewHeight", 140);
				break;
				
			case 854:
				map.put("homeGridViewWidth", 332);
				map.put("homeGridViewHeight", 420);
				map.put("homeGridViewSpacing", -55);

				map.put("shoppingGridViewWidth", 140);
				map.put("shoppingGridViewHeight", 140);
				break;
				
			default:
				
				map.put("homeGridViewWidth", 150);
				map.put("homeGridViewHeight", 200);
				map.put("homeGridViewSpacing", -20);

				map.put("shoppingGridViewWidth", 50);
				map.put("shoppingGridViewHeight", 50);
		}
		
		return map;
	}
	
	/**
	 * No lock is taken here; a caller racing with the loader threads must synchronize on
	 * imageCache first.
	 */
	public static void add(String url,Drawable value){
		imageCache.put(url, value);
	}
	
	/**
	 * Returns null both for a missing key and for a key stored with null.
	 */
	public static Drawable get(String key){
		return imageCache.get(key);
	}
}
