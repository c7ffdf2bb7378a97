/*
 * Holds app-wide constants: a developer-mode switch, intent extra keys for image viewing, a
 * placeholder digest prefix, and several external-storage directories under a shared bbtFd folder.
 * Each path is built once, when the class initializes, from the storage directory reported at that
 * time.
 */
package com.wangjie.fragmenttabhost;

import android.os.Environment;

/**
 * 有关常量
 */
public final class Constants {

	/**
	 * 是否是开发者模式
	 */
	public static class Config {
		public final static boolean DEVELOPER_MODE = false;
	}

	/**
	 * Extra for images
	 */
	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}

	/**
	 * 默认的缓存目录
	 */
	public static final String CACHE_BBTFD = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/bbtFd/";

	/**
	 * 默认的缓存图片路径
	 */
	public static final String CACHE_IMAGE_FILE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/bbtFd/image/";

	/**
	 * 默认的缓存学糖图片路径
	 */
	public static final String XUETANG_CACHE_IMAGE_FILE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/bbtFd/xuetangimg/";

	/**
	 * 下载md5前面的值
	 */
	public static final String MD5HEAD = "YOUR_MD5_HEAD";

	/**
	 * 录音之后生成的录音文件的根目录
	 */
	public static final String RECORD_ROOT_PATH_SEND = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/bbtFd/voice/";

	/**
	 * Not final, but crash_path and the h5 paths read it during class initialization, so changing
	 * it later does not change them.
	 */
	public static String downloadDir = "bbtFd/";
	/**
	 * crash目录
	 */
	public final static String crash_path = Environment
			.getExternalStorageDirectory()
			+ "/"
			+ Constants.downloadDir
			+ "crash/";
	
	/**
	 * h5下载的zip存放目录
	 */
	public final static String DOWNLOAD_H5ZIP = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/"
			+ Constants.downloadDir + "bbth5/download_h5zip/";
	/**
	 * h5资源目录
	 */
	public final static String H5 = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/"
			+ Constants.downloadDir + "bbth5/h5/";
	/**
	 * h5资源temp目录
	 */
	public final static String H5_TEMP = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/"
			+ Constants.downloadDir + "bbth5/h5_temp/";
	

	/**
	 * A private constructor, so the class cannot be instantiated and serves only as a holder of
	 * constants.
	 */
	private Constants() {

	}
}
