package cn.jalvador.util;

import android.app.Activity;

import java.io.File;

/**
 * Sizes and empties the cache folders shown on the settings screen.
 */
public class DataCleanManager {

	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		for (File f : file.listFiles()) {
			size += getFolderSize(f);
		}
		return size;
	}

	/**
	 * For example 0 gives "0.00KB" and 1572864 gives "1.50MB".
	 */
	public static String getFormatSize(long size) {
		double kb = size / 1024.0;
		if (kb < 1024) {
			return String.format("%.2fKB", kb);
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return String.format("%.2fMB", mb);
		}
		return String.format("%.2fGB", mb / 1024);
	}

	public static void cleanCustomCache(String path) {
		deleteContents(new File(path));
	}

	public static void cleanCacheFiles(Activity activity) {
		deleteContents(activity.getCacheDir());
	}

	public static void cleanExternalCache(Activity activity) {
		deleteContents(activity.getExternalCacheDir());
	}

	/** Deletes what the folder holds and keeps the folder. */
	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		for (File f : dir.listFiles()) {
			deleteContents(f);
			f.delete();
		}
	}
}
