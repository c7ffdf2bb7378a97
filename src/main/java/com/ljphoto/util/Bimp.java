package com.ljphoto.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of the post being written: selectBitmap are the ones in the post, tempSelectBitmap
 * the ones being ticked in the gallery, max how many of the post's pictures the grid has shown.
 */
public class Bimp {
	public static final int MAX_COUNT = 9;
	public static int max = 0;
	public static List<ImageItem> selectBitmap = new ArrayList<ImageItem>();
	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
