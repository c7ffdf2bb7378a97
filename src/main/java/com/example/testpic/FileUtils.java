package com.example.testpic;

import android.os.Environment;

import java.io.File;

/**
 * The folder where picked pictures are cached for upload.
 */
public class FileUtils {

	public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

	/** Deletes the cached pictures. */
	public static void deleteDir() {
		File[] files = new File(SDPATH).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
